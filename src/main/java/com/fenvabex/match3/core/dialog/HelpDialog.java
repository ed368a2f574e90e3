/*
 * Shows a help popup whose content is copied from a layout file picked by an index; for example,
 * index 3 loads ui/help/help_3.xml.
 */
package com.fenvabex.match3.core.dialog;

import com.fenvabex.common.utils.UiLayoutCopier;
import com.fenvabex.match3.core.ui.popup.DialogBase;

public class HelpDialog extends DialogBase {

    int helpIndex;

    public HelpDialog(int index) {
        helpIndex = index;
    }

    public static String helpPath(int index) {
        return "ui/help/help_" + index + ".xml";
    }

    @Override
    protected void setupContent() {
        UiLayoutCopier.copyLayout(this, helpPath(helpIndex));
    }

}
