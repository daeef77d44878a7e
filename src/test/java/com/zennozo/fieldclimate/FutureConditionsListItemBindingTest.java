/*
 * Checks the generated binding for future_conditions_list_item. Each field must be the matching
 * view, whether the binding comes from inflate() or from bind() on a view inflated separately, and
 * the title variable must read back what was set.
 */
package com.zennozo.fieldclimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zennozo.fieldclimate.databinding.FutureConditionsListItemBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FutureConditionsListItemBindingTest {

    private final LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());

    /**
     * assertSame checks identity, so each field must be the very view found in the tree and not an
     * equal copy. The root itself is the line field.
     */
    private static void assertFieldsAreTheViewsOf(View root, FutureConditionsListItemBinding binding) {
        assertSame(root, binding.line);
        assertSame(root.findViewById(R.id.cardView), binding.cardView);
        assertSame(root.findViewById(R.id.icon), binding.icon);
        assertSame(root.findViewById(R.id.title), binding.title);
        assertSame(root.findViewById(R.id.text), binding.text);
        assertSame(root.findViewById(R.id.windDirection), binding.windDirection);
        assertSame(root.findViewById(R.id.textView10), binding.textView10);
        assertSame(root.findViewById(R.id.windDirectionImg), binding.windDirectionImg);
        assertSame(root.findViewById(R.id.windDirectionText), binding.windDirectionText);
    }

    @Test
    public void inflateAndBindGiveTheItemViews() {
        // The FrameLayout parent with attachToParent false lets the root's layout params be
        // resolved without adding the view to any parent.
        FutureConditionsListItemBinding inflated = FutureConditionsListItemBinding.inflate(inflater, new FrameLayout(RuntimeEnvironment.getApplication()), false);
        assertFieldsAreTheViewsOf(inflated.getRoot(), inflated);
        // setTitle on a binding not attached to a window must still be readable back through
        // getTitle.
        inflated.setTitle("Temperatura");
        assertEquals("Temperatura", inflated.getTitle());

        // The same layout inflated without data binding must give identical fields when bound
        // afterwards.
        View item = inflater.inflate(R.layout.future_conditions_list_item, null);
        assertFieldsAreTheViewsOf(item, FutureConditionsListItemBinding.bind(item));
    }
}
