/*
 * A vertical LinearLayout that builds one child view per adapter item, giving a non-scrolling list
 * fed by an Adapter. Setting an adapter, or any data change it reports, posts a rebuild that
 * removes all children and asks the adapter for new views with no convertView reuse. Each child
 * gets this view as its click listener, and clicks are passed to an
 * AdapterView.OnItemClickListener.
 */
package com.draronia.ablib.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;

public class LinearAdapterView extends LinearLayout implements View.OnClickListener {

    private Adapter mAdapter;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    private final DataSetObserver mObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            reload();
        }

        @Override
        public void onInvalidated() {
            reload();
        }
    };

    private Handler mHandler = new Handler();


    public LinearAdapterView(Context context) {
        this(context, null);
    }

    public LinearAdapterView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * defStyle is not used, and the orientation is always forced to vertical.
     */
    public LinearAdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void onClick(View view) {
        if (mOnItemClickListener != null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) == view) {
                    // The parent is null because this is not an AdapterView. The child index
                    // serves as both position and id.
                    mOnItemClickListener.onItemClick(null, view,  i, i);
                    break;
                }
            }
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        mOnItemClickListener = itemClickListener;
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            // Unregistering stops the old adapter's data changes from rebuilding this view.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        reload();
    }

    private void reload() {
        // The rebuild is deferred to the looper of the thread that built this view, after its
        // current work. Each call posts its own full rebuild.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                removeAllViews();
                if (mAdapter != null) {
                    int count = mAdapter.getCount();
                    View v = null;
                    for (int i = 0; i < count; i++) {
                        v = mAdapter.getView(i, null, LinearAdapterView.this);
                        v.setOnClickListener(LinearAdapterView.this);
                        addView(v);
                    }
                }
            }
        });
    }

    /**
     * Returns 0 when no adapter is set.
     */
    protected int getCount() {
        return mAdapter != null ? mAdapter.getCount() : 0;
    }
}
