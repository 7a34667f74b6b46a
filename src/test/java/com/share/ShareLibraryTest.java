/*
 * Robolectric tests that run the library's dialog, share adapter and utilities on a simulated
 * Android runtime and check what they produce. Each dialog test builds a CustomDialog through
 * dialog(), whose callbacks append to the shared calls buffer, so one string shows which callbacks
 * ran and in what order. The main looper is idled after showing and after clicks so that queued
 * dialog work has run before the asserts. The share-adapter test registers a fake app with the
 * shadow package manager before it builds the adapter, so that app is there to be listed.
 */
package com.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.share.ui.ShareAppAdapter;
import com.share.util.CommonUtils;
import com.share.util.TypefaceSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareLibraryTest {

    /**
     * Log of callback calls, each entry ending in a comma; JUnit makes a new test instance for
     * every test method, so each test starts with it empty.
     */
    private final StringBuilder calls = new StringBuilder();

    /** A dialog builder whose callbacks write what they are called with into calls. */
    private CustomDialog.Builder dialog() {
        // setup() takes the activity through create, start and resume, so every dialog gets a
        // fresh, running activity to attach to.
        return new CustomDialog.Builder(Robolectric.buildActivity(Activity.class).setup().get())
                .callback(new CustomDialog.ButtonCallback() {
                    @Override
                    public void onPositive(CustomDialog dialog) {
                        calls.append("positive,");
                    }

                    @Override
                    public void onNegative(CustomDialog dialog) {
                        calls.append("negative,");
                    }
                })
                .itemsCallback(new CustomDialog.ItemsCallback() {
                    @Override
                    public void onSelection(View itemView, int position, long id) {
                        calls.append("item ").append(position).append(',');
                    }
                })
                .dismissCallback(new CustomDialog.DismissCallback() {
                    @Override
                    public void onDismiss() {
                        calls.append("dismissed,");
                    }
                });
    }

    @Test
    public void dialogShowsTitleMessageAndItemsAndATapSelectsAndCloses() {
        CustomDialog dialog = dialog().title("Pick").message("One of them").items(true, new String[] {"Tea", "Call"}).show();
        // Runs work posted while showing, so the dialog's views exist before they are read.
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) shadowOf(dialog).getView();

        assertEquals("Pick", shadowOf(dialog).getTitle());
        assertEquals("One of them", shadowOf(dialog).getMessage());
        assertEquals("Call", ((TextView) list.getChildAt(1)).getText().toString());
        // Clicks row 1, "Call"; the expected log shows the item callback runs before the dismiss
        // callback and that neither button callback fires.
        list.performItemClick(list.getChildAt(1), 1, 1);
        ShadowLooper.idleMainLooper();

        assertEquals("item 1,dismissed,", calls.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void buttonsCallTheirCallbackAndThenTheDismissOne() {
        // Two fresh dialogs share one calls buffer, so the expected string is the positive run
        // followed by the negative run, each ending in "dismissed,".
        for (int button : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            CustomDialog dialog = dialog().positiveText(android.R.string.ok).negativeText(android.R.string.cancel).show();
            dialog.getButton(button).performClick();
            // Idling here delivers the dismiss callback before the next dialog is built, which
            // keeps the log in that order.
            ShadowLooper.idleMainLooper();
        }

        assertEquals("positive,dismissed,negative,dismissed,", calls.toString());
    }

    @Test
    public void shareAdapterListsTheAppsTakingTextWithLabelIconAndTypeface() {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.name = "com.mail.Send";
        mail.activityInfo.packageName = "com.mail";
        mail.activityInfo.applicationInfo = new ApplicationInfo();
        mail.activityInfo.applicationInfo.packageName = "com.mail";
        mail.activityInfo.applicationInfo.nonLocalizedLabel = "Mail";
        Drawable icon = new ColorDrawable(Color.RED);
        shadowOf(app.getPackageManager()).setUnbadgedApplicationIcon("com.mail", icon);
        // The fake mail app answers an ACTION_SEND intent of type text/plain; its label is taken
        // from nonLocalizedLabel and its icon from the unbadged icon set just above.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);

        ShareAppAdapter adapter = new ShareAppAdapter(app, Typeface.MONOSPACE);
        // The test does not assume an order for the two entries, so it finds the mail row by
        // package: index 0 if the first item is com.mail, else 1.
        int mailRow = "com.mail".equals(((ResolveInfo) adapter.getItem(0)).activityInfo.packageName) ? 0 : 1;
        View row = adapter.getView(mailRow, null, null);

        TextView label = row.findViewById(R.id.tv_simple_list_item_share_app);
        assertEquals(2, adapter.getCount()); // this app takes shared text too
        assertEquals("Mail", label.getText().toString());
        assertSame(Typeface.MONOSPACE, label.getTypeface());
        assertSame(icon, ((ImageView) row.findViewById(R.id.iv_simple_list_item_share_app)).getDrawable());
    }

    @Test
    public void dpToPxFollowsTheDensity() {
        // hdpi means a density of 1.5, so 16 dp becomes 16 × 1.5 = 24 px.
        RuntimeEnvironment.setQualifiers("hdpi");
        assertEquals(24, CommonUtils.dpToPx(RuntimeEnvironment.getApplication(), 16));
    }

    @Test
    public void filesSortByNameIgnoringCaseAndKeepTheirOrderOtherwise() {
        // Ignoring case, a.txt and A.txt compare equal, so a stable sort keeps their input order
        // (a.txt came first); "C" lands after "b", where a case-sensitive sort would put it first.
        List<File> files = new ArrayList<>(Arrays.asList(new File("b"), new File("a.txt"), new File("C"), new File("A.txt")));
        assertEquals(Arrays.asList(new File("a.txt"), new File("A.txt"), new File("b"), new File("C")),
                CommonUtils.sortFilesByName(files));
    }

    @Test
    public void typefaceSpanSetsTheTypefaceAndSubpixelTextToMeasureAndDraw() {
        TypefaceSpan span = new TypefaceSpan(Typeface.MONOSPACE);
        TextPaint measured = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        TextPaint drawn = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        span.updateMeasureState(measured);
        span.updateDrawState(drawn);
        // Only these two bits are compared: the anti-alias flag from the constructor must survive
        // and the subpixel flag must be added, while any other flags the span sets go unchecked.
        int flags = Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG;
        for (TextPaint paint : new TextPaint[] {measured, drawn}) {
            assertSame(Typeface.MONOSPACE, paint.getTypeface());
            assertEquals(flags, paint.getFlags() & flags);
        }
    }
}
