/*
 * Contract for bean-specific menus: fill adds entries for one bean, and onSelectedItem handles the
 * entry the user picks.
 */
package fr.raldario.thuit.activities.menu;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import fr.raldario.thuit_core.environment.Environment;

public interface ThuitMenu<T> {
    void fill(Context context, Environment environment, Menu menu, T bean);

    boolean onSelectedItem(MenuItem item);
}
