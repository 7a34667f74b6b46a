/*
 * Holds the notification options a form lets the user choose: launch package, icon name,
 * background color and sound, each kept as a string and shown on bound views. bindViews wires the
 * checkboxes and icons, and loadPreferences fills them from stored defaults. The color picker,
 * icon dialog and ringtone picker then write back to the same fields and redraw their views.
 * Package, icon and color survive instance state and are redrawn on every resume. The host must
 * implement NotificationHandler; its clear-all action is disabled on attach and on each resume,
 * and enabled again on detach.
 */
package com.dralenia.addnotification.lars.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.colorpicker.ColorPickerDialog;
import com.android.colorpicker.ColorPickerSwatch;
import com.share.CustomDialog;
import com.dralenia.addnotification.lars.IconAdapter;
import com.dralenia.addnotification.lars.OnIconClickListener;
import com.dralenia.addnotification.lars.NotificationHandler;
import com.dralenia.addnotification.lars.NotificationPreferences;
import com.dralenia.addnotification.lars.R;

public class NotificationSettingsFragment extends BaseFragment implements View.OnClickListener,
        View.OnTouchListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Host activity, assigned in setContext; it is null until then, which onResume checks.
     */
    protected NotificationHandler mainActivity;


    protected AppCompatCheckBox removeOnClickBox;
    protected AppCompatCheckBox permanentBox;
    protected AppCompatCheckBox externalAppBox;
    protected ImageView externalAppIcon;
    protected ImageView notificationIcon;
    protected ImageView soundIcon;

    protected ImageView colorIcon;

    /**
     * Becomes true on the first touch of any view with this touch listener; setChecked alone never
     * sets it, and nothing here resets it.
     */
    protected boolean touched;
    protected String externalPackage;
    /**
     * Drawable resource name, which applyIcon resolves by name.
     */
    protected String iconId = "app_icon";
    protected CustomDialog iconDialog;

    protected AppCompatCheckBox colorBox;
    /**
     * "0" means no background color. Any other value is either a decimal color int, as written by
     * the picker, or a color resource name.
     */
    protected String colorId = "0";
    protected CustomDialog colorDialog;


    protected TextView soundText;
    /**
     * "DEFAULT" means the system default notification sound and "" means silent; anything else is
     * a ringtone URI string. showSoundTitle, pickRingtone and onActivityResult all follow this
     * scheme.
     */
    protected String soundUri = "DEFAULT";
    /**
     * Must run before loadPreferences, the apply methods or showSoundTitle, all of which use these
     * views. The color and heads-up views are bound only on API 21 and up and stay null below it,
     * so code that touches them checks isAtLeastLollipop().
     */
    protected void bindViews(View v) {

        removeOnClickBox = (AppCompatCheckBox) v.findViewById(R.id.cbRemoveOnClick);
        permanentBox = (AppCompatCheckBox) v.findViewById(R.id.cbPermanentNotification);
        externalAppBox = (AppCompatCheckBox) v.findViewById(R.id.cbStartExternalApp);
        externalAppIcon = (ImageView) v.findViewById(R.id.ivExternalAppIcon);
        notificationIcon = (ImageView) v.findViewById(R.id.ivNotificationIcon);
        soundIcon = (ImageView) v.findViewById(R.id.ivNotificationSound);
        soundText= (TextView)  v.findViewById(R.id.tvNotificationSound);
        removeOnClickBox.setOnCheckedChangeListener(this);
        permanentBox.setOnCheckedChangeListener(this);
        externalAppBox.setOnCheckedChangeListener(this);
        removeOnClickBox.setOnTouchListener(this);
        permanentBox.setOnTouchListener(this);
        externalAppBox.setOnTouchListener(this);
        externalAppIcon.setOnClickListener(this);
        notificationIcon.setOnClickListener(this);
        soundIcon.setOnClickListener(this);
        soundText.setOnClickListener(this);

        if (isAtLeastLollipop()) {
            colorBox = (AppCompatCheckBox) v.findViewById(R.id.cbNotificationBackgroundColor);
            headsUpBox = (AppCompatCheckBox) v.findViewById(R.id.cbHeadsUpNotification);
            colorIcon = (ImageView) v.findViewById(R.id.ivNotificationBackgroundColor);
            colorBox.setOnCheckedChangeListener(this);
            colorBox.setOnTouchListener(this);
            headsUpBox.setOnCheckedChangeListener(this);
            headsUpBox.setOnTouchListener(this);
            colorIcon.setOnClickListener(this);
            colorIcon.setOnTouchListener(this);
        }

    }

    /**
     * Fills the form from the stored defaults; bindViews must have run first.
     */
    protected void loadPreferences() {

        removeOnClickBox.setChecked(NotificationPreferences.isDefaultRemoveOnClick(context));
        permanentBox.setChecked(NotificationPreferences.isDefaultPermanentNotification(context));

        externalPackage = NotificationPreferences.getDefaultStartExternalAppPackageName(context);
        // The box is checked only when the default package differs from this app's own package
        // name.
        externalAppBox.setChecked(!externalPackage.equals("com.dralenia.addnotification.lars"));
        applyPackageIcon(externalAppIcon, externalPackage);

        iconId = NotificationPreferences.getDefaultIconName(context);
        applyIcon(notificationIcon, iconId);

        soundUri = NotificationPreferences.getDefaultSoundUri(context);
        showSoundTitle(soundUri);

        if (isAtLeastLollipop()) {
            colorId = NotificationPreferences.getDefaultBackgroundColorName(context);
            // A stored color of "0" leaves the color box unchecked.
            colorBox.setChecked(!colorId.equals("0"));
            headsUpBox.setChecked(NotificationPreferences.isDefaultHeadsUpNotification(context));
            applyColor(colorIcon, colorId);
        }
    }

    /**
     * LOLLIPOP is API level 21.
     */
    protected boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    protected AppCompatCheckBox headsUpBox;

    /**
     * Show the ColorPickerDialog.
     */
    protected void showColorPicker() {
        // Offers the colors from R.array.colors in four columns, with 0 passed as the selected
        // color; the listener stores the choice.
        ColorPickerDialog colorPicker = ColorPickerDialog.newInstance(
                R.string.fragment_settings_notification_choose_color,
                context.getResources().getIntArray(R.array.colors),
                0,
                4,
                2);
        colorPicker.setOnColorSelectedListener(createColorListener());
        colorPicker.show(getFragmentManager(),"COLOR_PICKER_DIALOG_TAG");
    }

    /**
     * Create a new action listener for the color picker dialog.
     * @return Returns a {@link ColorPickerSwatch.OnColorSelectedListener} which handles the selection of a color.
     */
    protected ColorPickerSwatch.OnColorSelectedListener createColorListener() {
        return new ColorPickerSwatch.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int selectedColor) {
                // The color int is stored as its decimal string; for example, opaque black becomes
                // "-16777216", which applyColor parses back with Integer.parseInt.
                colorId = String.valueOf(selectedColor);
                applyColor(colorIcon, colorId);
                // colorDialog is never assigned in this class, so it may be null here.
                if (colorDialog != null) {
                    colorDialog.dismiss();
                }
            }
        };
    }

    /**
     * Show the {@link CustomDialog} with all icons to select for the notification.
     */
    protected void showIconDialog() {
        // iconDialog must already exist, since it is dereferenced here. The list is looked up only
        // after show(), once the inflated layout is in the dialog.
        iconDialog.setView(getLayoutInflater().inflate(R.layout.notification_list,
                new LinearLayout(context), false));
        iconDialog.show();
        ListView listView =
                (ListView) iconDialog.findViewById(R.id.lvNotificationItems);
        IconAdapter iconAdapter = new IconAdapter(context, createIconListener());
        listView.setAdapter(iconAdapter);
    }

    /**
     * Create a new action listener for the icon dialog.
     * @return Returns a {@link OnIconClickListener} which handles the selection of an icon.
     */
    protected OnIconClickListener createIconListener() {
        return new OnIconClickListener() {
            @Override
            public void onIconClick(View iconView, int row, int column, String resourceName) {
                // resourceName becomes the drawable name that applyIcon draws and the instance
                // state saves.
                iconId = resourceName;
                applyIcon(notificationIcon, iconId);
                if (iconDialog != null) {
                    iconDialog.dismiss();
                }
            }
        };
    }

    /**
     * Apply a color to an imageView.
     * @param iconView The icon should be applied to.
     * @param colorName The identifier of the color the icon should be colored.
     */
    protected void applyColor(ImageView iconView, String colorName) {
        // For "0" the box is unchecked and the image cleared, while the background color stays as
        // it was. Both branches may use colorBox, which bindViews binds only on API 21 and up.
        if (!colorName.equals("0")) {
            try {
                iconView.setBackgroundColor(Integer.parseInt(colorName));
            // Resource not found.
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
                colorBox.setChecked(false);
                iconView.setImageDrawable(null);
            // Not a numeric color, so look it up as a color resource.
            } catch (NumberFormatException e) {
                iconView.setBackgroundColor(ContextCompat.getColor(context,
                        context.getResources().getIdentifier(colorName, "color",
                                context.getPackageName())));
            }
        } else {
            colorBox.setChecked(false);
            iconView.setImageDrawable(null);
        }
    }

    /**
     * Apply an icon to an imageView.
     * @param iconView The icon should be applied to.
     * @param iconName The identifier of the drawable which is used as the icon source.
     */
    protected void applyIcon(ImageView iconView, String iconName) {
        // The name resolves to a drawable id in this package, and the drawable is wrapped so it
        // can be tinted: theme 0 gets black, theme 1 gets white, and any other theme keeps the
        // drawable's own colors.
        Drawable d = DrawableCompat.wrap(ContextCompat.getDrawable(context,
                context.getResources().getIdentifier(iconName, "drawable",
                        context.getPackageName())));

        if (NotificationPreferences.getTheme(context) == 0) {
            DrawableCompat.setTint(d, Color.BLACK);
        } else if (NotificationPreferences.getTheme(context) == 1) {
            DrawableCompat.setTint(d, Color.WHITE);
        }
        iconView.setImageDrawable(d);
    }

    /**
     * Load external apps who provide a main action and therefore have a launcher icon.
     * These provided apps are then be selectable from the list for starting them.
     */
    protected void pickExternalApp() {
        Toast.makeText(context,
                getString(R.string.fragment_add_notification_loading_external_apps),
                Toast.LENGTH_LONG).show();
        Intent pickIntent = new Intent(Intent.ACTION_PICK_ACTIVITY);
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        pickIntent.putExtra(Intent.EXTRA_INTENT, mainIntent);
        // The picker lists only activities with a MAIN action and LAUNCHER category. Request code
        // 100 is not handled in onActivityResult below and goes to super.
        startActivityForResult(pickIntent, 100);
    }

    /**
     * Shows the icon of an external app's package; does nothing in this class.
     * @param iconView The view for the icon.
     * @param packageName Name of the package.
     */
    protected void applyPackageIcon(ImageView iconView, String packageName) {}

    /**
     * Opens the system picker for notification sounds with a Default entry and preselects the
     * current choice, mapping "DEFAULT" to the system default URI.
     */
    protected void pickRingtone() {
        Intent ringtone = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);

        ringtone.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        ringtone.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.fragment_settings_notification_notification_sound));
        ringtone.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        ringtone.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        if(!soundUri.equals("DEFAULT")){
            ringtone.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(soundUri));
        }else{
            ringtone.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
        // Request code 105 is matched in onActivityResult below.
        startActivityForResult(ringtone, 105);
    }
    /**
     * Only the ringtone request code is handled in this class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 105) {
            // A cancelled picker leaves soundUri and its label unchanged.
            if (resultCode == Activity.RESULT_OK) {
                Uri ringtone = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                 // A null picked URI is the silent choice and is stored as "".
                 if (ringtone != null) {
                     soundUri=ringtone.toString();
                     // A pick contained in the system default URI string is stored as "DEFAULT";
                     // choosing the Default entry returns that URI itself, so it matches.
                     if(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString().contains(soundUri)){
                         soundUri="DEFAULT";
                     }
                }else{
                    soundUri="";
                 }
               showSoundTitle(soundUri);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * null shows the silent label, and a URI with no ringtone behind it shows an empty label;
     * otherwise the ringtone's title is shown.
     */
    public void showRingtoneTitle(Uri alert){
        if(alert !=null) {
            Ringtone r = RingtoneManager.getRingtone(context, alert);
            if(r!= null) {
                soundText.setText(r.getTitle(context));
            }
            else{
                soundText.setText("");
            }
        }else{
            soundText.setText(getString(R.string.fragment_add_notification_notification_sound_silent));
        }
    }
    /**
     * "DEFAULT" clears the label and "" shows the silent label; any other value is parsed as a URI
     * and shown by its ringtone title.
     */
    public void showSoundTitle(String sound) {

        if(!"DEFAULT".equals(sound)){
            if("".equals(sound)){
                showRingtoneTitle(null);
            }else {
                showRingtoneTitle(Uri.parse(sound));
            }
        }else{
            soundText.setText("");
        }
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so the touch is not consumed and the view still handles it.
        touched = true;
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only these three choices are saved. They are restored in onViewStateRestored() when the bundle is not
        // null.
        outState.putString("STATE_EXTERNAL_PACKAGE_NAME_KEY", externalPackage);
        outState.putString("STATE_ICON_ID_KEY", iconId);
        outState.putString("STATE_COLOR_ID_KEY", colorId);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // With a null bundle the fields keep their current values; soundUri is never restored
        // here.
        if (savedInstanceState != null) {
            externalPackage = savedInstanceState.getString("STATE_EXTERNAL_PACKAGE_NAME_KEY");
            iconId = savedInstanceState.getString("STATE_ICON_ID_KEY");
            colorId = savedInstanceState.getString("STATE_COLOR_ID_KEY");
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {}

    @Override
    public void onClick(View v) {}

    @Override
    public void onResume() {
        super.onResume();
        // The host may still be null here, hence the check.
        if (mainActivity != null) {
            mainActivity.disableClearAll();
        }
        // Apply preferences and icons.
        applyPackageIcon(externalAppIcon, externalPackage);
        // onViewStateRestored runs before onResume, so the restored package, icon and color are
        // the ones drawn.
        applyIcon(notificationIcon, iconId);
        // Apply color if chosen.
        if (isAtLeastLollipop()) {
            applyColor(colorIcon, colorId);
        }
    }

    /**
     * Clear-all is disabled as soon as the host is known.
     */
    @Override
    protected void setContext(Context context) {
        try {
            mainActivity = (NotificationHandler) context;
            mainActivity.disableClearAll();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement " +
                    "NotificationHandler");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Re-enables the clear-all action disabled in setContext and onResume; this relies on
        // setContext having set mainActivity.
        mainActivity.enableClearAll();
    }
}
