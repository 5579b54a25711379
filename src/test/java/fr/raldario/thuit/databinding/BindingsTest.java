package fr.raldario.thuit.databinding;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Each view binding of the app inflates its layout under the app's theme: every view that it binds is there, of its class. */
@RunWith(RobolectricTestRunner.class)
public class BindingsTest {

    @Test
    public void everyBindingInflatesItsLayout() throws Exception {
        // an activity of the app's theme, whose inflater also makes the fragments that a layout names
        AppCompatActivity context = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LayoutInflater inflater = context.getLayoutInflater();
        // Every generated binding sits in the same folder as this one. new File(URI) takes only a
        // file: URI, so the classes must be in a folder, not a jar.
        File folder = new File(ActivityLoginBinding.class.getResource("ActivityLoginBinding.class").toURI()).getParentFile();
        List<String> failed = new ArrayList<>();
        int bindings = 0;
        for (String file : folder.list()) {
            if (!file.endsWith("Binding.class")) {
                continue;
            }
            bindings++;
            String name = file.substring(0, file.length() - ".class".length());
            try {
                Class.forName(BindingsTest.class.getPackage().getName() + "." + name)
                        .getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
                        .invoke(null, inflater, new FrameLayout(context), false);
            } catch (Throwable e) {
                Throwable cause = e;
                // Reflection wraps the failure in InvocationTargetException, so the innermost
                // cause is the one that names the real reason.
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failed.add(name + ": " + cause);
            }
        }
        // Update this count with each layout added or removed. It also keeps an empty folder from
        // passing.
        assertEquals(107, bindings);
        assertEquals(new ArrayList<String>(), failed);
    }
}
