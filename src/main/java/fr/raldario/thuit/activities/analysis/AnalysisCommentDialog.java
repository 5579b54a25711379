/*
 * Builds and shows a non-cancelable comment dialog for one biology analysis. It has a text input
 * and rows of shortcut buttons taken from the analysis's '#'-separated value choices; tapping a
 * shortcut appends its text plus a space to the input. Callers set a title and any of the save,
 * cancel and cancel-appointment listeners before calling show(), because show() reads the
 * listeners once to decide which buttons to reveal and wire. Each wired button calls its listener
 * with the dialog and a fixed which value of 0, 1 or 2, then dismisses the dialog if it is still
 * open. getInput returns null until show() has run.
 */
package fr.raldario.thuit.activities.analysis;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;

import fr.raldario.slc_med_core.beans.BiologyAnalysisBeans;
import fr.raldario.thuit.R;

public class AnalysisCommentDialog {

    private final Activity mActivity;
    /**
     * One builder per instance; the title setters write to it, and the listener setters return it.
     */
    private final AlertDialog.Builder mBuilder;
    private final BiologyAnalysisBeans mBiologyAnalysis;

    private EditText mInput;
    private DialogInterface.OnClickListener mOnSaveListener;
    private DialogInterface.OnClickListener mOnCancelListener;
    private DialogInterface.OnClickListener mOnCancelAppointmentListener;

    public AnalysisCommentDialog(Activity activity, BiologyAnalysisBeans biologyAnalysis) {
        this.mActivity = activity;
        this.mBuilder = new AlertDialog.Builder(activity);
        this.mBiologyAnalysis = biologyAnalysis;
    }

    public void show() {
        mBuilder.setView(R.layout.dialog_analysis_comment);
        mBuilder.setCancelable(false);

        AlertDialog dialog = mBuilder.create();
        // Asks for the soft keyboard to be visible when the dialog opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();

        // Looked up after show(), because the dialog's layout is only inflated once it is shown.
        mInput = dialog.findViewById(R.id.analysis_comment_input);

        Display display = mActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // Available row width is the screen width minus 32dp. On a 1080 px screen at density 3
        // that is 1080 - 96 = 984 px.
        int margin = 32;
        int maxWidth = size.x - getPx(margin);
        LinearLayout inputContainer = dialog.findViewById(R.id.analysis_comment_input_shortcut);
        RelativeLayout.LayoutParams relativeParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        int currentWidth = 0;

        // The first row is added up front, so a button always has a row to go into.
        LinearLayout linearLayout = new LinearLayout(mActivity);
        linearLayout.setLayoutParams(relativeParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        inputContainer.addView(linearLayout);

        for (String shortcut : mBiologyAnalysis.getValueChoice().split("#")) {
            // Blank pieces, such as those from "a##b" or a trailing '#', produce no button.
            if (shortcut.trim().isEmpty()) continue;

            Button button = new Button(mActivity);
            button.setTextColor(Color.WHITE);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearParams.weight = 1;
            button.setLayoutParams(linearParams);
            button.setText(shortcut);
            // A null transformation method shows the text as written rather than in the button's
            // default all-caps.
            button.setTransformationMethod(null);
            button.setOnClickListener(this::onShortcutClick);

            button.measure(display.getWidth(), display.getHeight());
            int measuredW = button.getMeasuredWidth();

            // Start a new row when the button would overflow the available width
            if (currentWidth + measuredW + getPx(8) > maxWidth) {
                linearLayout = new LinearLayout(mActivity);
                linearLayout.setLayoutParams(relativeParams);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                inputContainer.addView(linearLayout);
                currentWidth = 0;
            }

            linearLayout.addView(button);
            // Each button takes its measured width plus an 8dp gap. At density 3 and maxWidth 984,
            // a row at 700 px cannot take a 300 px button (700 + 300 + 24 = 1024), so that button
            // starts a new row.
            currentWidth += measuredW + getPx(8);
        }

        {
            final AppCompatButton button = dialog.findViewById(R.id.analysis_comment_save);
            // The button is revealed and wired only when a listener was set before show().
            if (mOnSaveListener != null) {
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener((view) -> {
                    mOnSaveListener.onClick(dialog, 0);
                    // Checks isShowing because the listener may already have dismissed the dialog.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                });
            }
        }

        {
            final AppCompatButton button = dialog.findViewById(R.id.analysis_comment_cancel);
            if (mOnCancelListener != null) {
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener((view) -> {
                    mOnCancelListener.onClick(dialog, 1);
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                });
            }
        }

        {
            final AppCompatButton button = dialog.findViewById(R.id.analysis_comment_cancel_appointment);
            if (mOnCancelAppointmentListener != null) {
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener((view) -> {
                    mOnCancelAppointmentListener.onClick(dialog, 2);
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    private int getPx(int dp) {
        // Converts dp to pixels using the display density; the result is truncated to an int.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mActivity.getResources().getDisplayMetrics());
    }

    private void onShortcutClick(View view) {
        // The trailing space keeps consecutive shortcuts separated in the input.
        final String text = ((Button) view).getText().toString() + ' ';
        mInput.getText().append(text);
    }

    public void setTitle(CharSequence title) {
        mBuilder.setTitle(title);
    }

    public void setTitle(int res) {
        mBuilder.setTitle(res);
    }

    public EditText getInput() {
        return mInput;
    }

    /**
     * Only stores the listener; it takes effect only if set before show().
     */
    public AlertDialog.Builder setOnSaveListener(final DialogInterface.OnClickListener onSaveListener) {
        this.mOnSaveListener = onSaveListener;
        return mBuilder;
    }

    public AlertDialog.Builder setOnCancelListener(final DialogInterface.OnClickListener onCancelListener) {
        this.mOnCancelListener = onCancelListener;
        return mBuilder;
    }

    public AlertDialog.Builder setOnCancelAppointmentListener(final DialogInterface.OnClickListener onCancelAppointmentListener) {
        this.mOnCancelAppointmentListener = onCancelAppointmentListener;
        return mBuilder;
    }

}
