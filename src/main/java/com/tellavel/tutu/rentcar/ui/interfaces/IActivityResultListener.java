/*
 * Callback that receives an activity result's request code, result code and intent.
 */
package com.tellavel.tutu.rentcar.ui.interfaces;

import android.content.Intent;

public interface IActivityResultListener {

    void onActivityResult(int requestCode, int resultCode, Intent intent);
}
