package com.bravavik.quiclick.activity;

import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

import com.bravavik.quiclick.R;
import com.bravavik.quiclick.model.FastKeyInfo;
import com.bravavik.quiclick.model.ShortcutItem;
import com.bravavik.quiclick.utils.ToastUtils;
import com.bravavik.quiclick.view.DragGridView;

import java.util.List;

/**
 * On drop, the dragged item goes to the menu button it covers most. It is stored as the shortcut
 * at that button's position.
 */
class DropPlacementHandler implements DragGridView.DragDropListener {

    final AppManagerActivity activity;

    DropPlacementHandler(AppManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrop(int position, Rect dropRect, List<?> items) {
        // bestArea is the largest overlap area so far. A button wins only with strictly more area, so a
        // tie keeps the earlier button.
        int bestArea = 0;
        // -1 means no button overlaps the drop, and then nothing is saved.
        activity.dropTarget = -1;
        // pick the menu button that overlaps the dropped rect the most
        for(int k = 0; k < activity.menuButtons.size(); k++) {
            View button = activity.menuButtons.get(k);
            int location[] = new int[2];
            // The button bounds are in screen coordinates, so dropRect must be in screen
            // coordinates too.
            button.getLocationOnScreen(location);
            Rect buttonRect = new Rect();
            Rect overlap = new Rect();
            buttonRect.left = location[0];
            buttonRect.top = location[1];
            buttonRect.right = buttonRect.left + button.getWidth();
            buttonRect.bottom = buttonRect.top + button.getHeight();
            // setIntersect is false when there is no overlap. For example, a 40x30 overlap scores
            // 1200.
            if(overlap.setIntersect(buttonRect, dropRect) && bestArea < overlap.width() * overlap.height()) {
                activity.dropTarget = k;
                bestArea = overlap.width() * overlap.height();
            }
        }

        if(activity.dropTarget != -1) {
            Drawable drawable = null;
            String label = "";
            ShortcutItem item = new ShortcutItem();
            // An item of any other type is still saved, with no package or type set, a null icon
            // and an empty label.
            Object dropped = items.get(position);
            if(dropped instanceof ResolveInfo) {
                ResolveInfo resolveInfo = (ResolveInfo)dropped;
                item.setPackageName(resolveInfo.activityInfo.packageName);
                item.setClassName(resolveInfo.activityInfo.name);
                drawable = resolveInfo.loadIcon(activity.packageManager);
                label = resolveInfo.loadLabel(activity.packageManager).toString();
                item.setShortType(0);
            } else
            if(dropped instanceof FastKeyInfo) {
                FastKeyInfo fastKeyInfo = (FastKeyInfo)dropped;
                // A fast key stores its id as text in the package field. Type 1 marks this, and
                // type 0 marks an app.
                item.setPackageName(String.valueOf(fastKeyInfo.getId()));
                drawable = activity.getResources().getDrawable(fastKeyInfo.getIconRes());
                label = activity.getResources().getString(fastKeyInfo.getTitleRes());
                item.setShortType(1);
            }
            item.setPosition(activity.dropTarget);
            item.setState(0);
            // Inserts when nothing is stored at this position yet and overwrites otherwise, so
            // there is one shortcut per button.
            if(activity.fastKeyDatabase.getShortcut(activity.dropTarget) == null)
                activity.fastKeyDatabase.insertShortcut(item);
            else
                activity.fastKeyDatabase.updateShortcut(item);
            Button button = activity.menuButtons.get(activity.dropTarget);
            activity.setButtonIcon(button, drawable, label);
            ToastUtils.makeText(activity, activity.getString(R.string.prompt_set_ok), 2000).show();
        }
    }
}
