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

    DropPlacementHandler(AppManagerActivity appmanageractivity) {
        super();
        activity = appmanageractivity;
    }

    @Override
    public void onDrop(int i, Rect rect, List<?> list) {
        // l is the largest overlap area so far. A button wins only with strictly more area, so a
        // tie keeps the earlier button.
        int l = 0;
        // -1 means no button overlaps the drop, and then nothing is saved.
        activity.lastIndex = -1;
        // pick the menu button that overlaps the dropped rect the most
        for(int k = 0; k < activity.menuButtons.size(); k++) {
            View view = (View)activity.menuButtons.get(k);
            int ai[] = new int[2];
            // The button bounds are in screen coordinates, so rect must be in screen coordinates
            // too.
            view.getLocationOnScreen(ai);
            Rect rect1 = new Rect();
            Rect rect2 = new Rect();
            rect1.left = ai[0];
            rect1.top = ai[1];
            rect1.right = rect1.left + view.getWidth();
            rect1.bottom = rect1.top + view.getHeight();
            // setIntersect is false when there is no overlap. For example, a 40x30 overlap scores
            // 1200.
            if(rect2.setIntersect(rect1, rect) && l < rect2.width() * rect2.height()) {
                activity.lastIndex = k;
                l = rect2.width() * rect2.height();
            }
        }

        if(activity.lastIndex != -1) {
            Drawable drawable = null;
            String s = "";
            ShortcutItem item = new ShortcutItem();
            // An item of any other type is still saved, with no package or type set, a null icon
            // and an empty label.
            Object obj1 = list.get(i);
            if(obj1 instanceof ResolveInfo) {
                ResolveInfo resolveinfo = (ResolveInfo)obj1;
                item.setPackageName(resolveinfo.activityInfo.packageName);
                item.setClassName(resolveinfo.activityInfo.name);
                drawable = resolveinfo.loadIcon(activity.packageManager);
                s = resolveinfo.loadLabel(activity.packageManager).toString();
                item.setShortType(0);
            } else
            if(obj1 instanceof FastKeyInfo) {
                FastKeyInfo fastkeyinfo = (FastKeyInfo)obj1;
                // A fast key stores its id as text in the package field. Type 1 marks this, and
                // type 0 marks an app.
                item.setPackageName(String.valueOf(fastkeyinfo.getId()));
                drawable = activity.getResources().getDrawable(fastkeyinfo.getIconRes());
                s = activity.getResources().getString(fastkeyinfo.getTitleRes());
                item.setShortType(1);
            }
            item.setPosition(activity.lastIndex);
            item.setState(0);
            // Inserts when nothing is stored at this position yet and overwrites otherwise, so
            // there is one shortcut per button.
            if(activity.fastKeyDatabase.getShortcut(activity.lastIndex) == null)
                activity.fastKeyDatabase.insertShortcut(item);
            else
                activity.fastKeyDatabase.updateShortcut(item);
            Button button = (Button)activity.menuButtons.get(activity.lastIndex);
            activity.setButtonIcon(button, drawable, s);
            ToastUtils.makeText(activity, activity.getString(R.string.prompt_set_ok), 2000).show();
        }
    }
}
