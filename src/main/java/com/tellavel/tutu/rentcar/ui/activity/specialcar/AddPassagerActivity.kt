/*
 * Collects a passenger's name, phone, SMS choice and message and hands them back to the activity
 * that started this one. The done button in the title bar puts the four values on this activity's
 * own intent and finishes with RESULT_OK. If the name or phone is empty, it finishes with
 * RESULT_CANCELED instead. The contact button opens the system contact picker, and
 * onActivityResult fills the name from the picked contact and the phone from the first number
 * stored for that contact's id.
 */
package com.tellavel.tutu.rentcar.ui.activity.specialcar

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.text.TextUtils
import android.view.View

import com.tellavel.tutu.rentcar.R
import com.tellavel.tutu.rentcar.ui.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_add_passager.*

class AddPassagerActivity : BaseActivity() {
    // Request code passed to the contact picker.
    val REQUEST_CONTACT:Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_passager)
        initTitle()
        initEvent()
    }

    private fun initEvent() {
        contact.setOnClickListener {
            val intent = Intent();
            intent.setAction(Intent.ACTION_PICK);
            // A pick on the contacts URI returns the chosen contact's URI in the result data.
            intent.setData(ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(intent, REQUEST_CONTACT);
        }
    }

    private fun initTitle() {
        enableBack()
        setRightFunction(R.string.done, object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Fields are read at tap time, so picker results and typed edits are both
                // included.
                val name = edt_user_name.getText().toString()
                val tel = edt_user_tel.getText().toString()
                val isChecked = send_sms.isChecked()
                val msg = edt_msg.getText().toString()
                // Only name and phone are required; for example, name "A" with an empty phone
                // finishes cancelled and returns nothing.
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(tel)) {
                    // The extras go on getIntent(), the intent that started this screen, which is
                    // returned as the result.
                    intent.putExtra("name", name)
                    intent.putExtra("tel", tel)
                    intent.putExtra("need_msg", isChecked)
                    intent.putExtra("msg", msg)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                } else {
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            val contactData = data.getData();

            val resolver = getContentResolver();
            // A managed cursor follows the activity's lifecycle, which is why it is not closed
            // here, unlike the phone cursor.
            val cursor = managedQuery(contactData, null, null, null, null);
            cursor.moveToFirst();
            edt_user_name.setText(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)))
            // This id joins the contact to its rows in the phone table through CONTACT_ID.
            val contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            //得到联系人的电话号码的结果集
            val phone = resolver.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
            // Only the first phone row is used.
            if (phone.moveToNext()) {
                // A contact with no number leaves the phone field as it was.
                edt_user_tel.setText(phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)))
            }
            phone.close()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

}
