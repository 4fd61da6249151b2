package com.dornefen.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.dornefen.ptt.R;

/**
 * A setting row: an icon followed by a switch (R.id.checkbox). A click on the row or the switch
 * toggles the switch and calls the delegate listener; a click on the icon calls the icon
 * listener while the switch is enabled.
 */
public class SwitchSetting extends LinearLayout {

    private final SparseArray<View> viewCache = new SparseArray<>();
    private View.OnClickListener onIconClickListener;
    private View.OnClickListener onDelegateClickListener;

    public SwitchSetting(Context context) {
        super(context);
        setOrientation(HORIZONTAL);

        ImageView icon = new ImageView(context);
        addView(icon);

        Switch checkbox = new Switch(context);
        checkbox.setId(R.id.checkbox);
        addView(checkbox, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        icon.setOnClickListener(new SwitchSettingClickListener(0, this));
        setOnClickListener(new SwitchSettingClickListener(1, this));
        checkbox.setOnClickListener(new SwitchSettingClickListener(1, this));
    }

    public View findCachedViewById(int id) {
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public View.OnClickListener getOnIconClickListener() {
        return onIconClickListener;
    }

    public void setOnIconClickListener(View.OnClickListener listener) {
        this.onIconClickListener = listener;
    }

    public View.OnClickListener getOnDelegateClickListener() {
        return onDelegateClickListener;
    }

    public void setOnDelegateClickListener(View.OnClickListener listener) {
        this.onDelegateClickListener = listener;
    }
}
