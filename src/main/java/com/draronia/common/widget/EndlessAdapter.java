/*
 * Wraps a ListAdapter and adds one extra "pending" row after its items for as long as more data
 * may be available. The first time the list asks for that row, getView builds the pending view and
 * starts an AppendTask. The task runs cacheInBackground in doInBackground, then in onPostExecute
 * sets the keep-appending flag, calls appendCachedData and refreshes the list. getMoreData starts
 * the same task on demand.
 */
package com.draronia.common.widget;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.draronia.common.util.UserTask;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Subclasses fetch data in cacheInBackground and return whether more may follow, then move the
 * fetched data into the wrapped adapter in appendCachedData.
 */
abstract public class EndlessAdapter extends AdapterWrapper {
    abstract protected boolean cacheInBackground() throws Exception;
    abstract protected void appendCachedData();
    
    /**
     * Non-null while a load started from getView is in flight, so that repeated getView calls for
     * the pending row start only one task.
     */
    private View pendingView=null;
    /**
     * While true, the count includes the pending row; it turns false when cacheInBackground
     * returns false or onException returns false.
     */
    private AtomicBoolean keepOnAppending=new AtomicBoolean(true);
    private int pendingResource=-1;
    private Context context;
    
    public EndlessAdapter(Context context, ListAdapter wrapped,
                          int pendingResource) {
      super(wrapped);
      this.context=context;
      this.pendingResource=pendingResource;
    }

    /**
     * Leaves context null, so a subclass using this constructor must override getPendingView or it
     * throws.
     */
    public EndlessAdapter(ListAdapter wrapped) {
      super(wrapped);
    }
    
    @Override
    public int getCount() {
      // A wrapped count of 10 gives 11, and position 10 is the pending row.
      if (keepOnAppending.get()) {
        return(super.getCount()+1);  // one for "Loading..."
      }

      return(super.getCount());
    }

    public int getItemViewType(int position) {
      // The pending row sits at the wrapped count; IGNORE_ITEM_VIEW_TYPE keeps the list from
      // recycling its view for data rows.
      if (position==getWrappedAdapter().getCount()) {
        return IGNORE_ITEM_VIEW_TYPE;
      }

      return(super.getItemViewType(position));
    }

    public int getViewTypeCount() {
      return(super.getViewTypeCount()+1);
    }

    public View getView(int position, View convertView,
        ViewGroup parent) {
      View result=null;

      if (position==super.getCount() && keepOnAppending.get()) {
        // The view and the task are created once; later calls return the same view until
        // onPostExecute clears it.
        if (pendingView==null) {
          pendingView=getPendingView(parent);
          AppendTask task = new AppendTask();
          task.execute();
        }

        result=pendingView;
      }
      else {
        result=super.getView(position, convertView, parent);
      }

      return(result);
    }
    
    /**
     * Starts a task without checking pendingView and returns the flag as it stands once the task
     * is started, not the outcome of that load.
     */
    public boolean getMoreData(){
        if(keepOnAppending.get()){
          AppendTask task = new AppendTask();
          task.execute();        
        }
        return keepOnAppending.get();
    }
    
    class AppendTask extends UserTask<Void, Void, Exception> {
    	private boolean more;

    	@Override
        protected Exception doInBackground(Void... params) {
          
    	  Exception e = null;
    	  try {
    		  // The return value of cacheInBackground decides whether the pending row stays.
    		  // It is set on the UI thread in onPostExecute, with the data it counts.
    		  more = cacheInBackground();
    	  } catch(Exception ex) {
    		  e = ex;
    	  }
          return(e);
        }

        /**
         * On failure appendCachedData is skipped and onException decides whether the pending row
         * stays.
         */
        protected void onPostExecute(Exception e) {
          if (e==null) {
            keepOnAppending.set(more);
            appendCachedData();
          }
          else {
            keepOnAppending.set(onException(pendingView, e));
          }

          // Clearing pendingView lets the next getView for the pending row start another load;
          // notifyDataSetChanged makes the list read the new count.
          pendingView=null;
          notifyDataSetChanged();
        }
      }
    
    /**
     * The default logs the exception and returns false, which removes the pending row; an override
     * returning true keeps it.
     */
    protected boolean onException(View pendingView, Exception e) {
        Log.e("EndlessAdapter",
              "Exception in cacheInBackground()",
              e);

        return(false);
      }

    /**
     * Inflates with attachToRoot false, so the list itself attaches the returned view.
     */
    protected View getPendingView(ViewGroup parent) {
      if(context == null){
		throw new RuntimeException(
		          "You must either override getPendingView() or supply a pending View resource via the constructor");
      }else{
	      View view=null;
	      LayoutInflater inflater =
	          (LayoutInflater)context
	                      .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	      view=inflater.inflate(pendingResource, parent, false);
	      return(view);
      }
    }
    
    protected Context getContext(){
    	return context;
    }
}
