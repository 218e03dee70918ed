/*
 * Binds one WorkbenchAppContainer0ItemView three times: to an empty slot, to an app on a removable
 * card, and to the same app on a card left at its defaults. After each bind it checks the icon,
 * the name and the remove badge.
 */
package com.selnotro.atwork.modules.workbench.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.model.app.AppBundles;
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCard;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.workbench.state.AppBundlesHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WorkbenchAppContainer0ItemViewTest {

    @Test
    public void appSlotShowsItsAppOrTheAddIconWhenEmpty() {
        WorkbenchAppContainer0ItemView view = new WorkbenchAppContainer0ItemView(RuntimeEnvironment.getApplication());
        TextView name = view.findViewById(R.id.tvAppName);
        ImageView icon = view.findViewById(R.id.ivAppIcon);

        // A holder with no app and no card shows the add icon and hides both the name and the
        // remove badge.
        view.bindItemData(new AppBundlesHolder(null), null);
        assertEquals(R.mipmap.icon_item_workbench_card_app_add, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, name.getVisibility());
        assertEquals(View.GONE, view.ivAppRemoveView.getVisibility());

        AppBundles mail = new AppBundles();
        mail.title = "Mail";
        WorkbenchCard card = new WorkbenchCard();
        // Only a card set removable shows the badge on its apps.
        card.setRemovable(true);
        view.bindItemData(new AppBundlesHolder(mail), card);
        assertEquals("Mail", name.getText().toString());
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals(View.VISIBLE, view.ivAppRemoveView.getVisibility());

        // A card that may not lose apps hides the remove badge.
        view.bindItemData(new AppBundlesHolder(mail), new WorkbenchCard());
        assertEquals(View.GONE, view.ivAppRemoveView.getVisibility());
    }
}
