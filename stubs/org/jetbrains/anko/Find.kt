// Stand-in for Anko's find (org.jetbrains.anko, not served by any registry): the view with the
// given id in an Activity, cast to the asked type.
package org.jetbrains.anko

import android.app.Activity
import android.view.View

inline fun <reified T : View> Activity.find(id: Int): T = findViewById<View>(id) as T
