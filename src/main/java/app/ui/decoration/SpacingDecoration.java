/*
 * Gives every RecyclerView child the same spacing on the left, right and bottom, with top spacing
 * on the first item only, so vertical gaps are not doubled.
 */
package app.ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public SpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        // Only the first item gets spacing above it.
        if (recyclerView.getChildAdapterPosition(view) == 0) {
            // With spacing 16, position 0 gets 16 on all sides. Every other item, including a
            // detached view reporting NO_POSITION, gets a top of 0, so neighbours are 16 apart.
            int first = this.spacing;
            rect.right = first;
            rect.left = first;
            rect.top = first;
        } else {
            int other = this.spacing;
            rect.right = other;
            rect.left = other;
            rect.top = 0;
        }
        rect.bottom = this.spacing;
    }
}
