/*
 * Opens the launcher activity in Robolectric and prints its title, each action-bar menu title and
 * each grid cell's name. It shows the first screen without asserting anything.
 */
package ru.ms.muslimf;

import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The start: Robolectric, as the phone, opens the launcher activity; this prints what its screen shows. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("Title: " + main.getTitle());
        // The appcompat action bar is a Toolbar, so menu items are read from its menu.
        Menu menu = ((Toolbar) main.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Menu: " + menu.getItem(i).getTitle());
        }
        GridView grid = (GridView) main.findViewById(R.id.albumGrid);
        for (int i = 0; i < grid.getCount(); i++) {
            // Only visible cells have views, so each is scrolled to and looked up relative to the
            // first visible position.
            grid.setSelection(i);
            ShadowLooper.idleMainLooper();
            TextView name = grid.getChildAt(i - grid.getFirstVisiblePosition()).findViewById(R.id.title);
            System.out.println("Cell " + i + ": " + name.getText());
        }
    }
}
