/*
 * An AsyncTask with no parameters or progress values whose result type is ActiveResult.
 */
package com.draronia.nextbus.task;

import android.os.AsyncTask;

import com.draronia.nextbus.types.ActiveResult;

public class ActiveTask extends AsyncTask<Void, Void, ActiveResult> {

    @Override
    protected ActiveResult doInBackground(Void... params) {

        return null;
    }

}
