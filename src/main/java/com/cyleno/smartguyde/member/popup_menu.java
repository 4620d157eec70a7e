/*
 * Holds a member's profile choices (gender, age band, school, subject and three hobbies) and
 * offers a radio popup for each, writing the chosen label into the caller's PIA_View. The
 * constructor normalises the defaults, builds all seven popups, and then shows the starting
 * labels. Every radio name is the field name, "##", then the key, so one PIA_Button_Click can
 * split a click into field and key. It then updates the matching public field and refreshes the
 * view with that field's label. The public string fields hold keys, not labels.
 */
package com.cyleno.smartguyde.member;

import android.content.Context;

import com.garrirel.pia_framework.CallBack.PIA_Button_CallBack;
import com.garrirel.pia_framework.Popup.PIA_Popup_radio;
import com.garrirel.pia_framework.Variable.PIA_KeyValue;
import com.garrirel.pia_framework.Variable.PIA_LangString;
import com.garrirel.pia_framework.View.PIA_View;

import java.util.ArrayList;

public class popup_menu implements PIA_Button_CallBack {
	private static final String TAG = "popup_menu";
	/**
	 * These starting values are overwritten by the constructor.
	 */
	public String age     = "18-21";
	public String gender  = "F";
	public String school;
	public String subject;
	public String hobby1;
	public String hobby2;
	public String hobby3;

	/**
	 * These are the fixed age bands; popup_age reads indexes 0 to 4 directly, so the list must
	 * keep at least five entries.
	 */
	public ArrayList<String> ageList = new ArrayList<>();
	private final PIA_View pview;
	private final Context context;
	/**
	 * Each *_value map turns a stored key into the label written to pview.
	 */
	private PIA_KeyValue popup_age_value;
	private PIA_Popup_radio popup_age;
	private PIA_KeyValue popup_gender_value;
	private PIA_Popup_radio popup_gender;

	private PIA_Popup_radio         popup_school;
	private PIA_KeyValue popup_school_value;

	private PIA_KeyValue popup_subject_value;

	private PIA_Popup_radio popup_subject;
	private PIA_KeyValue popup_hobby1_value;

	private PIA_Popup_radio popup_hobby1;
	private PIA_KeyValue popup_hobby2_value;

	private PIA_Popup_radio popup_hobby2;
	private PIA_KeyValue popup_hobby3_value;

	private PIA_Popup_radio popup_hobby3;

	/**
	 * The key and value lists are parallel: index i of a key list pairs with index i of the value
	 * list of the same name, so each value list must be at least as long as its key list or
	 * building the popup throws.
	 */
	private ArrayList<String> schoolKeyList;
	private ArrayList<String> schoolValueList;
	private ArrayList<String> subjectKeyList;
	private ArrayList<String> subjectValueList;

	private ArrayList<String> hobby1KeyList;
	private ArrayList<String> hobby1ValueList;
	private ArrayList<String> hobby2KeyList;
	private ArrayList<String> hobby2ValueList;
	private ArrayList<String> hobby3KeyList;
	private ArrayList<String> hobby3ValueList;

	public popup_menu( Context c, PIA_View pview, String default_gender, String default_age, String default_school, String default_subject, String default_hobby1, String default_hobby2, String default_hobby3,
	                   ArrayList<String> schoolKeyList, ArrayList<String> schoolValueList,

	                   ArrayList<String> subjectKeyList, ArrayList<String> subjectValueList,

	                   ArrayList<String> hobby1KeyList, ArrayList<String> hobby1ValueList,

	                   ArrayList<String> hobby2KeyList, ArrayList<String> hobby2ValueList,

	                   ArrayList<String> hobby3KeyList, ArrayList<String> hobby3ValueList ) {
		this.ageList.add( "18-21" );
		this.ageList.add( "22-26" );
		this.ageList.add( "27-31" );
		this.ageList.add( "32-40" );
		this.ageList.add( "41-50" );

		this.context = c;
		this.pview = pview;
		// Empty defaults fall back: gender to "F", age to the first band, and the rest to the
		// first key of their list. Those key lists must therefore be non-empty, and a null default
		// throws on length().
		this.gender = default_gender.length() == 0 ? "F" : default_gender;
		this.age = default_age.length() == 0 ? this.ageList.get( 0 ) : default_age;
		this.school = default_school.length() == 0 ? schoolKeyList.get( 0 ) : default_school;
		this.subject = default_subject.length() == 0 ? subjectKeyList.get( 0 ) : default_subject;
		this.hobby1 = default_hobby1.length() == 0 ? hobby1KeyList.get( 0 ) : default_hobby1;
		this.hobby2 = default_hobby2.length() == 0 ? hobby2KeyList.get( 0 ) : default_hobby2;
		this.hobby3 = default_hobby3.length() == 0 ? hobby3KeyList.get( 0 ) : default_hobby3;

		// Gender given as 男 or 女 becomes M or F; any other value is kept as given.
		if ( this.gender.equals( "男" ) ) {
			this.gender = "M";
		} else if ( this.gender.equals( "女" ) ) {
			this.gender = "F";
		}

		this.schoolKeyList = schoolKeyList;
		this.schoolValueList = schoolValueList;
		this.subjectKeyList = subjectKeyList;
		this.subjectValueList = subjectValueList;
		this.hobby1KeyList = hobby1KeyList;
		this.hobby1ValueList = hobby1ValueList;
		this.hobby2KeyList = hobby2KeyList;
		this.hobby2ValueList = hobby2ValueList;
		this.hobby3KeyList = hobby3KeyList;
		this.hobby3ValueList = hobby3ValueList;

		// An age outside the bands resets to the first one, so "60" becomes "18-21".
		if ( this.ageList.indexOf( age ) == -1 ) {
			this.age = this.ageList.get( 0 );
		}
		// A key of "0" or one missing from its list becomes "0". For example, default school "7"
		// absent from schoolKeyList gives "0", and an empty default first takes the list's first
		// key and is then checked here.
		if ( this.school.equals( "0" ) || schoolKeyList.indexOf( this.school ) == -1 ) this.school = "0";
		if ( this.subject.equals( "0" ) || subjectKeyList.indexOf( this.subject ) == -1 ) this.subject = "0";
		if ( this.hobby1.equals( "0" ) || hobby1KeyList.indexOf( this.hobby1 ) == -1 ) this.hobby1 = "0";
		if ( this.hobby2.equals( "0" ) || hobby2KeyList.indexOf( this.hobby2 ) == -1 ) this.hobby2 = "0";
		if ( this.hobby3.equals( "0" ) || hobby3KeyList.indexOf( this.hobby3 ) == -1 ) this.hobby3 = "0";

		// The popups are built after normalising, so set_default sees the final keys. They are
		// also built before the setvalue calls below, which read the value maps these methods
		// create.
		popup_gender();
		popup_age();
		popup_school();
		popup_subject();
		popup_hobby1();
		popup_hobby2();
		popup_hobby3();

		// The view shows labels, not keys, so gender "M" is shown as the language string for
		// "Male".
		pview.setvalue( "gender", popup_gender_value.get( this.gender ) );
		pview.setvalue( "age", popup_age_value.get( this.age ) );
		pview.setvalue( "school", popup_school_value.get( this.school ) );
		pview.setvalue( "subject", popup_subject_value.get( this.subject ) );
		pview.setvalue( "hobby1", popup_hobby1_value.get( this.hobby1 ) );
		pview.setvalue( "hobby2", popup_hobby2_value.get( this.hobby2 ) );
		pview.setvalue( "hobby3", popup_hobby3_value.get( this.hobby3 ) );
	}

	private void popup_hobby3() {
		// Key "5" gives the radio name "hobby3##5", which PIA_Button_Click splits back into
		// "hobby3" and "5".
		String perfix = "hobby3##";
		this.popup_hobby3 = new PIA_Popup_radio( this.context, this );
		this.popup_hobby3_value = new PIA_KeyValue();

		for ( int i = 0; i < this.hobby3KeyList.size(); i++ ) {
			this.popup_hobby3_value.set( this.hobby3KeyList.get( i ), this.hobby3ValueList.get( i ) );
			this.popup_hobby3.add_radio( perfix + this.hobby3KeyList.get( i ), this.hobby3ValueList.get( i ) );
		}

		// The current hobby3 key, with its prefix, selects the starting radio.
		this.popup_hobby3.set_default( perfix + this.hobby3 );
	}

	private void popup_hobby2() {
		// This follows the same pattern as popup_hobby3 with the prefix "hobby2##".
		String perfix = "hobby2##";
		this.popup_hobby2 = new PIA_Popup_radio( this.context, this );
		this.popup_hobby2_value = new PIA_KeyValue();

		for ( int i = 0; i < this.hobby2KeyList.size(); i++ ) {
			this.popup_hobby2_value.set( this.hobby2KeyList.get( i ), this.hobby2ValueList.get( i ) );
			this.popup_hobby2.add_radio( perfix + this.hobby2KeyList.get( i ), this.hobby2ValueList.get( i ) );
		}

		this.popup_hobby2.set_default( perfix + this.hobby2 );
	}

	private void popup_hobby1() {
		// This follows the same pattern as popup_hobby3 with the prefix "hobby1##".
		String perfix = "hobby1##";
		this.popup_hobby1 = new PIA_Popup_radio( this.context, this );
		this.popup_hobby1_value = new PIA_KeyValue();

		for ( int i = 0; i < this.hobby1KeyList.size(); i++ ) {
			this.popup_hobby1_value.set( this.hobby1KeyList.get( i ), this.hobby1ValueList.get( i ) );
			this.popup_hobby1.add_radio( perfix + this.hobby1KeyList.get( i ), this.hobby1ValueList.get( i ) );
		}

		this.popup_hobby1.set_default( perfix + this.hobby1 );
	}

	private void popup_subject() {
		// This follows the same pattern as popup_hobby3 with the prefix "subject##".
		String perfix = "subject##";
		this.popup_subject = new PIA_Popup_radio( this.context, this );
		this.popup_subject_value = new PIA_KeyValue();

		for ( int i = 0; i < this.subjectKeyList.size(); i++ ) {
			this.popup_subject_value.set( this.subjectKeyList.get( i ), this.subjectValueList.get( i ) );
			this.popup_subject.add_radio( perfix + this.subjectKeyList.get( i ), this.subjectValueList.get( i ) );
		}

		this.popup_subject.set_default( perfix + this.subject );
	}

	private void popup_school() {
		// This follows the same pattern as popup_hobby3 with the prefix "school##".
		String perifx = "school##";
		this.popup_school = new PIA_Popup_radio( this.context, this );
		this.popup_school_value = new PIA_KeyValue();

		for ( int i = 0; i < this.schoolKeyList.size(); i++ ) {
			this.popup_school_value.set( this.schoolKeyList.get( i ), this.schoolValueList.get( i ) );
			this.popup_school.add_radio( perifx + this.schoolKeyList.get( i ), this.schoolValueList.get( i ) );
		}
		this.popup_school.set_default( perifx + this.school );
	}

	private void popup_gender() {
		String perfix = "gender##";
		this.popup_gender = new PIA_Popup_radio( this.context, this );
		this.popup_gender_value = new PIA_KeyValue();
		// Gender keys are fixed as F and M, while their labels come from language strings.
		this.popup_gender_value.set( "F", PIA_LangString.get( "Female" ) );
		this.popup_gender_value.set( "M", PIA_LangString.get( "Male" ) );
		this.popup_gender.add_radio( perfix + "F", PIA_LangString.get( "Female" ) );
		this.popup_gender.add_radio( perfix + "M", PIA_LangString.get( "Male" ) );
		this.popup_gender.set_default( perfix + this.gender );
	}

	private void popup_age() {
		String perfix = "age##";
		this.popup_age = new PIA_Popup_radio( this.context, this );
		this.popup_age_value = new PIA_KeyValue();
		// Each band is both key and label, so the age is shown exactly as stored.
		this.popup_age_value.set( this.ageList.get( 0 ), this.ageList.get( 0 ) );
		this.popup_age_value.set( this.ageList.get( 1 ), this.ageList.get( 1 ) );
		this.popup_age_value.set( this.ageList.get( 2 ), this.ageList.get( 2 ) );
		this.popup_age_value.set( this.ageList.get( 3 ), this.ageList.get( 3 ) );
		this.popup_age_value.set( this.ageList.get( 4 ), this.ageList.get( 4 ) );
		this.popup_age.add_radio( perfix + this.ageList.get( 0 ), this.ageList.get( 0 ) );
		this.popup_age.add_radio( perfix + this.ageList.get( 1 ), this.ageList.get( 1 ) );
		this.popup_age.add_radio( perfix + this.ageList.get( 2 ), this.ageList.get( 2 ) );
		this.popup_age.add_radio( perfix + this.ageList.get( 3 ), this.ageList.get( 3 ) );
		this.popup_age.add_radio( perfix + this.ageList.get( 4 ), this.ageList.get( 4 ) );
		this.popup_age.set_default( perfix + this.age );
	}

	/**
	 * The show methods rely on the constructor having built every popup.
	 */
	public void gender_show() {
		this.popup_gender.show();
	}

	public void age_show() {
		this.popup_age.show();
	}

	public void school_show() {
		this.popup_school.show();
	}

	public void subject_show() {
		this.popup_subject.show();
	}

	public void hobby1_show() {
		this.popup_hobby1.show();
	}

	public void hobby2_show() {
		this.popup_hobby2.show();
	}

	public void hobby3_show() {
		this.popup_hobby3.show();
	}

	public String[] stringSplitter( String input ) {
		// Splitting on "##" turns "age##18-21" into ["age", "18-21"].
		return input.split( "##" );
	}

	@Override public void PIA_Button_Click( String buttonName ) {
		String result_val;
		String result_var;

		String[] result = stringSplitter( buttonName );

		// Any name that does not split into exactly two parts gives an empty key. "school##"
		// splits to ["school"] because split drops trailing empty strings, and a key containing
		// "##" splits into three parts and also gives "".
		result_val = result.length == 2 ? result[1] : "";
		result_var = result[0];

		// A prefix outside these seven fields is ignored.
		switch ( result_var ) {
			case "gender":
				this.gender = result_val;
				pview.setvalue( "gender", this.popup_gender_value.get( result_val ) );
				break;
			case "age":
				this.age = result_val;
				pview.setvalue( "age", this.popup_age_value.get( result_val ) );
				break;
			case "school":
				// The field keeps the key, and the view gets the label looked up for that key.
				this.school = result_val;
				pview.setvalue( "school", this.popup_school_value.get( result_val ) );
				break;
			case "subject":
				this.subject = result_val;
				pview.setvalue( "subject", this.popup_subject_value.get( result_val ) );
				break;
			case "hobby1":
				this.hobby1 = result_val;
				pview.setvalue( "hobby1", this.popup_hobby1_value.get( result_val ) );
				break;
			case "hobby2":
				this.hobby2 = result_val;
				pview.setvalue( "hobby2", this.popup_hobby2_value.get( result_val ) );
				break;
			case "hobby3":
				this.hobby3 = result_val;
				pview.setvalue( "hobby3", this.popup_hobby3_value.get( result_val ) );
				break;

		}

	}
}
