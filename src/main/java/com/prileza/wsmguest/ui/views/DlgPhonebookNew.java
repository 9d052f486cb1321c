/*
 * Form activity for a new phonebook entry, with a description, a host id and a communication
 * profile choice. onCreate binds the three fields that both button handlers rely on. OK shows a
 * short toast listing the entered values and closes; Cancel shows a toast and closes. Nothing
 * entered here is stored.
 */
package com.prileza.wsmguest.ui.views;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.prileza.wsmguest.R;

public class DlgPhonebookNew extends SherlockActivity
{
	private EditText descriptionEdit;
	private EditText hostIdEdit;
	private Spinner profileSpinner;

	public DlgPhonebookNew() {
		super();
		Log.d("Guest", "DlgPhonebookNew contructor");
	}

	public void btnClick_Cancel(View v) {
		Toast.makeText(this, "Cancel clicked", Toast.LENGTH_SHORT).show();
		finish();
	}
	
	public void btnClick_Ok(View v) {
		String text = "Ok clicked: \n";
		text += descriptionEdit.getText().toString() + "\n" +
				hostIdEdit.getText().toString() + "\n" + 
				profileSpinner.getSelectedItem().toString();
		
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		// The toast is shown before finish() and stays on screen after the activity closes.
		finish();
	}
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    setContentView(R.layout.dlg_phonebook_new);
	    descriptionEdit = (EditText)findViewById(R.id.phonebook_new_et_description);
	    hostIdEdit = (EditText)findViewById(R.id.phonebook_new_et_host_id);
	    profileSpinner = (Spinner)findViewById(R.id.phonebook_new_sp_communication_profile);
	    
	}
}
