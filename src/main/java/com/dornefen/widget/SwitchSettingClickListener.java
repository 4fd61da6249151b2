/*
 * Dispatches a click on a SwitchSetting according to the mode fixed at construction: mode 0
 * forwards it to the setting's icon listener, and mode 1 toggles the setting's switch and then
 * calls its delegate listener. Both paths do nothing while the switch is disabled.
 */
package com.dornefen.widget;

import android.view.View;
import android.widget.Switch;

import com.dornefen.ptt.R;

import kotlin.jvm.internal.Intrinsics;

public final class SwitchSettingClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; only 0 and 1 are handled.
     */
    public final int mode;
    /**
     * Held as Object but cast to SwitchSetting in both modes, so any other type fails with a
     * ClassCastException on click.
     */
    public final Object setting;

    public SwitchSettingClickListener(int mode, Object setting) {
        this.mode = mode;
        this.setting = setting;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                Switch checkbox = (Switch) ((SwitchSetting) this.setting).findCachedViewById(R.id.checkbox);
                Intrinsics.checkNotNullExpressionValue(checkbox, "checkbox");
                if (!checkbox.isEnabled() || ((SwitchSetting) this.setting).getOnIconClickListener() == null) {
                    return;
                }
                View.OnClickListener onIconClickListener = ((SwitchSetting) this.setting).getOnIconClickListener();
                Intrinsics.checkNotNull(onIconClickListener);
                // The listener receives the setting itself, not the clicked view.
                onIconClickListener.onClick((SwitchSetting) this.setting);
                return;
            case 1:
                Switch delegateCheckbox = (Switch) ((SwitchSetting) this.setting).findCachedViewById(R.id.checkbox);
                Intrinsics.checkNotNullExpressionValue(delegateCheckbox, "checkbox");
                if (delegateCheckbox.isEnabled()) {
                    // Clicks on the switch itself already toggle it
                    if (!Intrinsics.areEqual(view, ((SwitchSetting) this.setting).findCachedViewById(R.id.checkbox))) {
                        ((Switch) ((SwitchSetting) this.setting).findCachedViewById(R.id.checkbox)).toggle();
                    }
                    // The delegate runs after the toggle, so it sees the switch's new checked
                    // state.
                    if (((SwitchSetting) this.setting).getOnDelegateClickListener() != null) {
                        View.OnClickListener onDelegateClickListener = ((SwitchSetting) this.setting).getOnDelegateClickListener();
                        Intrinsics.checkNotNull(onDelegateClickListener);
                        onDelegateClickListener.onClick((SwitchSetting) this.setting);
                        return;
                    }
                    return;
                }
                return;
            default:
                // Any mode other than 0 or 1 throws a NullPointerException here.
                throw null;
        }
    }
}
