/*
 * Dialog fragment that lists the events in a NumberPicker and, on confirm, passes the chosen
 * position to an OnValueChangeListener, the MainActivity. Names come from
 * PassData.nomiEInizioEventi, and the event whose id equals PassData.idEventoSelezionato is
 * preselected. When the event arrays are not loaded, the dialog closes without showing.
 */
package it.gov.galvatix.votapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import java.lang.reflect.Field;

public class NumberPickerDialog extends DialogFragment {

    private NumberPicker.OnValueChangeListener valueChangeListener;

    /**
     * Colours the wheel by reading the private "mSelectorWheelPaint" field through reflection; if
     * that fails the warning is logged and only the child EditText text is coloured. invalidate()
     * redraws the picker with the new colour.
     */
    public static void setNumberPickerTextColor(NumberPicker numberPicker, int color)
    {
        try{
            final Field selectorWheelPaintField = numberPicker.getClass()
                    .getDeclaredField("mSelectorWheelPaint");
            selectorWheelPaintField.setAccessible(true);
            ((Paint)selectorWheelPaintField.get(numberPicker)).setColor(color);
        }
        catch(NoSuchFieldException e){
            Log.w("setNumberPickerTextColo", e);
        }
        catch(IllegalAccessException e){
            Log.w("setNumberPickerTextColo", e);
        }
        catch(IllegalArgumentException e){
            Log.w("setNumberPickerTextColo", e);
        }

        final int count = numberPicker.getChildCount();
        for(int i = 0; i < count; i++){
            final View child = numberPicker.getChildAt(i);
            if(child instanceof EditText)
                ((EditText)child).setTextColor(color);
        }
        numberPicker.invalidate();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // restored in a new process, before the events are downloaded again: the dialog closes
        if (PassData.nomiEInizioEventi == null) {
            // Turning off dialog mode before dismiss lets a null dialog be returned.
            setShowsDialog(false);
            dismiss();
            return null;
        }
        NumberPicker numberPicker = new NumberPicker(getActivity());
        numberPicker.setMinValue(0);
        // The range follows nomiEventi while the labels come from nomiEInizioEventi, so both
        // arrays must have the same length.
        numberPicker.setMaxValue(PassData.nomiEventi.length-1);
        numberPicker.setDisplayedValues(PassData.nomiEInizioEventi);
        // Blocks the inner text field, so the value can only be scrolled, not typed.
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        numberPicker.setWrapSelectorWheel(false);
        setNumberPickerTextColor(numberPicker, Color.WHITE);
        // With -1 nothing is preselected and the picker stays at 0.
        if (PassData.idEventoSelezionato != -1)
            for (int i = 0; i < PassData.nomiEventi.length; i++)
                if (PassData.idEventi[i] == PassData.idEventoSelezionato){
                    numberPicker.setValue(i);
                    // Setting i to the length ends the loop after the first matching id.
                    i = PassData.nomiEventi.length;
                }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.eventi).setMessage(R.string.selezionaEvento);

        builder.setPositiveButton(R.string.fatto, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // a dialog recreated after a rotation or restore reports to its new activity
                if (valueChangeListener == null)
                    valueChangeListener = (NumberPicker.OnValueChangeListener) getActivity();
                // The chosen position is passed as both old and new value; MainActivity reads it
                // back with picker.getValue().
                valueChangeListener.onValueChange(numberPicker,numberPicker.getValue(),numberPicker.getValue());
            }
        });

        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel
                    }
                });
        builder.setView(numberPicker);

        return builder.create();
    }

    public NumberPicker.OnValueChangeListener getValueChangeListener() {
        return valueChangeListener;
    }

    public void setValueChangeListener(NumberPicker.OnValueChangeListener valueChangeListener) {
        this.valueChangeListener = valueChangeListener;
    }
}
