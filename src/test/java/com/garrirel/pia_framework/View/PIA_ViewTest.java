/*
 * Tests the PIA_View family on a root view. PIA_View forms add controls, set values by name
 * (including values in nested views), and report controls through callback strings. A row template
 * copied by PIA_Duplicate_PView reports its button clicks with a row number. PIA_ActionSheet must
 * open again after Cancel, and a PIA_Swipe_Button_View tab strip must scroll to its last tab and
 * select that page.
 */
package com.garrirel.pia_framework.View;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Switch;
import android.widget.TextView;

import com.garrirel.pia_framework.Android.PIA_init;
import com.garrirel.pia_framework.Popup.PIA_ActionSheet;
import com.garrirel.pia_framework.Swipe.PIA_Swipe_Button_View;
import com.garrirel.pia_framework.Variable.PIA_KeyValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PIA_ViewTest {

    /**
     * Makes the rootview the content view, so views added to PIA_init.rootview are attached and
     * laid out.
     */
    private static Activity root() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PIA_init.init(activity);
        activity.setContentView(PIA_init.rootview(activity));
        return activity;
    }

    @Test
    public void formSetsAndReadsValuesAndReportsControls() {
        Activity activity = root();
        final List<String> clicks = new ArrayList<>();
        final Map<String, Integer> boxes = new HashMap<>();
        // The callback receives strings that name the control, and for switches and pickers the
        // new state too.
        PIA_View form = new PIA_View(activity, 0, 0, 320, 0, clicks::add);
        form.add_edittext("email", 10, 0, 300, "000000", "email", PIA_View.keybroad_email);
        form.add_edittext_adv("email2", 10, 40, 300, "000000", "email", PIA_View.keybroad_email, 5, 1, "cccccc", "ffffff");
        form.add_row(10);
        form.add_textarea("about", 10, 0, 300, 80, 200, "000000");
        form.add_text("name", 10, 90, 300, 20, "000000", 14, "");
        form.add_switch("push", 10, 120, false);
        // The options are separated by "##", and the third argument is the starting index 0.
        // setvalue("age", "2") below should report "age.2.40", which is the index followed by that
        // option.
        form.add_picker("age", 10, 150, 100, "18##25##40", 0, true, "cccccc", "ffffff");
        // The checkbox callback receives a map from name to state, and this map is merged into
        // boxes.
        form.add_checkbox("agree", 10, 190, false, boxes::putAll);
        form.add_button("save", 10, 220, 100, 30, "Save", "ffffff", "999999", 14, "");
        PIA_View inner = new PIA_View(activity, 0, 0, 320, 30, null);
        inner.add_text("city", 0, 0, 100, 20, "000000", 14, "");
        form.add_pia_view(inner);
        PIA_init.rootview.addView(form);

        PIA_KeyValue values = new PIA_KeyValue();
        values.set("email", "ann@example.org");
        values.set("name", "Ann");
        values.set("city", "Hong Kong");
        // Keys that match item names set those items, including the city item inside the nested
        // view.
        form.setvalue(values);
        form.setvalue("about", "多謝");
        assertEquals("ann@example.org", form.get_text_value("email"));
        // The plain and the advanced email fields must both get the email address input type.
        for (String email : List.of("email", "email2"))
            assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, ((TextView) form.get_item(email)).getInputType());
        assertEquals("多謝", form.get_textarea_value("about"));
        assertEquals("Ann", ((TextView) form.get_item("name")).getText().toString());
        assertEquals("nested views get the values too", "Hong Kong", ((TextView) inner.get_item("city")).getText().toString());

        ((Switch) form.get_item("push")).setChecked(true);
        ((Switch) form.get_item("push")).setChecked(false);
        form.setvalue("age", "2");
        // Runs the main-looper work that was queued before the next steps, so the picker's change
        // can be reported.
        shadowOf(Looper.getMainLooper()).idle();
        // "1" checks the box, and the click below unchecks it again, which reports 0 and leaves
        // the box cleared.
        form.setvalue("agree", "1");
        ((CheckBox) form.get_item("agree")).performClick();
        form.get_item("save").performClick();
        // The message prints every report collected, for when the check fails.
        assertTrue(clicks.toString(), clicks.containsAll(List.of("push.on", "push.off", "age.2.40", "save")));
        assertEquals(Integer.valueOf(0), boxes.get("agree"));
        assertFalse(((CheckBox) form.get_item("agree")).isChecked());
    }

    @Test
    public void rowCopyKeepsNestedViewsAndLabelsAndReportsItsRow() {
        Activity activity = root();
        PIA_View template = new PIA_View(activity, 0, 0, 320, 40, null);
        template.add_label("Name", 0, 0, 100, 20, "000000", 12, "");
        template.add_button("more", 220, 0, 60, 20, "more", "ffffff", "999999", 12, "");
        PIA_View inner = new PIA_View(activity, 0, 0, 320, 20, null);
        inner.add_text("city", 0, 0, 100, 20, "000000", 14, "");
        template.add_pia_view(inner);

        // The copy must keep the nested view. In the copy it is reached under the name item2.
        PIA_View copy = PIA_Duplicate_PView.get_view(template);
        PIA_KeyValue values = new PIA_KeyValue();
        values.set("city", "Kowloon");
        copy.setvalue(values);
        assertEquals("Kowloon", ((TextView) ((PIA_View) copy.get_item("item2")).get_item("city")).getText().toString());

        final List<Integer> rows = new ArrayList<>();
        // Binds the copy to row 3, so its button clicks report row 3.
        copy.set_list_callback(3, new com.garrirel.pia_framework.CallBack.PIA_API_TableView_CallBack() {
            public PIA_View API_TableView_Initrow(PIA_View view, PIA_KeyValue data, int position) { return view; }
            public void API_TableView_Selectrow(int position, PIA_KeyValue data) { }
            public void API_TableView_ButtonClick(int row, String name, PIA_View view) { rows.add(row); }
            public void API_TableView_LoadSuccess(int page) { }
            public void API_TableView_Scrollup() { }
            public void API_TableView_Scrolldown() { }
        });
        // A line added after the callback is set must not change what the button reports.
        copy.add_line(0, 39, 320, "");
        copy.get_item("more").performClick();
        assertEquals(List.of(3), rows);
    }

    /** The sheet's view inside the latest popup: the popup's layout holds it. */
    private static PIA_View sheet() {
        Dialog popup = ShadowDialog.getLatestDialog();
        // A closed popup fails here, before any item lookup.
        assertTrue(popup.isShowing());
        return (PIA_View) ((ViewGroup) ((ViewGroup) popup.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    @Test
    public void actionSheetShowsAgainAfterCancel() {
        final List<String> clicks = new ArrayList<>();
        // An empty title is passed, and the sheet is attached to a fresh root activity.
        PIA_ActionSheet actions = new PIA_ActionSheet(root(), "", clicks::add);
        actions.add_button("camera", "Camera");
        actions.show();
        // Cancel closes the sheet and adds no report, so clicks later holds only "camera".
        sheet().get_item("Cancel").performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Showing the sheet again must bring back the same button, visible.
        actions.show();
        assertTrue(sheet().get_item("camera").isShown());
        sheet().get_item("camera").performClick();
        assertEquals(List.of("camera"), clicks);
    }

    @Test
    public void swipeTabStripScrollsSidewaysToItsLastTab() {
        Activity activity = root();
        final List<Integer> tabs = new ArrayList<>();
        PIA_Swipe_Button_View swipe = new PIA_Swipe_Button_View(activity, tabs::add);
        // The swipe view's first child is the tab strip, and its second child is the ViewPager.
        PIA_HscrollView strip = (PIA_HscrollView) swipe.getChildAt(0);
        strip.set_gap(10);
        // Six tabs are added, each 100 wide, spaced 10 apart, and each with its own page view.
        for (int i = 0; i < 6; i++) swipe.add_button("camera", "album", 100, new View(activity));
        PIA_init.rootview.addView(swipe);
        shadowOf(Looper.getMainLooper()).idle();
        // The last tab's view is reached as strip, then its inner container, then the sixth item,
        // then that item's first child.
        View last = ((ViewGroup) ((ViewGroup) strip.getChildAt(0)).getChildAt(5)).getChildAt(0);
        Rect shown = new Rect();

        // A scroll far past the end is clamped to the maximum, and the whole last tab must then be
        // visible.
        strip.scrollTo(10000, 0);
        assertTrue(last.getGlobalVisibleRect(shown));
        assertEquals(last.getWidth(), shown.width());
        strip.scrollTo(0, 0);
        long t = SystemClock.uptimeMillis();
        // Each drag moves 300 px left, the last move 100 ms in, and lifts 900 ms later. The finger
        // is still when it lifts, so no fling is expected and the two drags must reach the end on
        // distance alone.
        for (int i = 0; i < 2; i++) { // two slow drags leftward, no fling
            strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 20, 0));
            strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 20, 0));
            strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 0, 20, 0));
            strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 0, 20, 0));
        }
        assertTrue(last.getGlobalVisibleRect(shown));
        assertEquals(last.getWidth(), shown.width());

        // Tapping the last tab selects page 5 and reports 5 exactly once.
        last.performClick();
        assertEquals(5, ((ViewPager) swipe.getChildAt(1)).getCurrentItem());
        assertEquals("one report for one tap", List.of(5), tabs);
    }
}
