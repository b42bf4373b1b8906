/*
 * A spinner whose drop-down holds one summary entry, while a dialog of checkboxes holds the real
 * choice. items holds the labels, selections the live ticks at the same indexes, and
 * savedSelections is sized with them. setItems fills these arrays, and performClick builds the
 * dialog from them.
 */
package com.lanretra.wssd.WSSD.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner that lets the user tick several items in a dialog. OK keeps the ticks and notifies the
 * listener (SelectionConfirmListener); Cancel restores the ticks of the last OK
 * (SelectionCancelListener).
 */
public class MultiSelectionSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener {

    /**
     * Receives the selection when the dialog is confirmed.
     */
    public interface ItemSelectionListener {
        void onSelectionChanged(List<Integer> selectedIndices);

        void onItemsSelected(List<String> selected);
    }

    String[] items = new String[0];
    /**
     * Parallel to items and of the same length, because onClick and the getters index it by item
     * position.
     */
    boolean[] selections = new boolean[0];
    boolean[] savedSelections = new boolean[0];
    ItemSelectionListener listener;
    String defaultItem = "Select security questions";
    /** The single entry the spinner shows: the ticked items, or defaultItem when none is ticked */
    ArrayAdapter<String> selectedItems;

    public MultiSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The adapter always holds exactly one entry, so the closed spinner shows a summary rather
        // than the list of items.
        selectedItems = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        selectedItems.add(defaultItem);
        super.setAdapter(selectedItems);
    }

    public void setItems(List<String> list) {
        items = list.toArray(new String[list.size()]);
        // Every tick is reset to false; for example, three labels give two boolean[3] arrays of
        // false, and the summary goes back to defaultItem.
        selections = new boolean[items.length];
        savedSelections = new boolean[items.length];
        selectedItems.clear();
        selectedItems.add(defaultItem);
    }

    public void setListener(ItemSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // which is the item's index in the array passed to setMultiChoiceItems. The summary is
        // rebuilt from all current ticks: ticks 0 and 2 of [A, B, C] show "A, C".
        selections[which] = isChecked;
        selectedItems.clear();
        selectedItems.add(getSelectedStrings().isEmpty() ? defaultItem : TextUtils.join(", ", getSelectedStrings()));
    }

    @Override
    public boolean performClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // The selections array itself is passed, so the dialog opens with the current ticks and
        // this listener updates that same array.
        builder.setMultiChoiceItems(items, selections, this);
        builder.setPositiveButton(android.R.string.ok, new SelectionConfirmListener(this));
        builder.setNegativeButton(android.R.string.cancel, new SelectionCancelListener(this));
        builder.show();
        // Returning true without calling super means the dialog stands in for the spinner's own
        // drop-down.
        return true;
    }

    public List<Integer> getSelectedIndices() {
        List<Integer> indices = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            if (selections[i]) {
                indices.add(i);
            }
        }
        return indices;
    }

    /**
     * Items come out in index order, not in the order they were ticked.
     */
    public List<String> getSelectedStrings() {
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            if (selections[i]) {
                strings.add(items[i]);
            }
        }
        return strings;
    }
}
