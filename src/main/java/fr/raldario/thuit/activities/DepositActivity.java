/*
 * Lets the user choose which enterprises from a passed list are linked to one form field, storing
 * each choice as a UserKeyBeans entry in the current user's key collection. mSelecteds mirrors the
 * checked enterprises as server-PK strings and drives the check-all icon. A key with data id -1
 * stands for "none selected": uncheck adds it when no key for the field remains, and check removes
 * it when it is the only one. In filter mode, only keys whose data id is -1 or matches a listed
 * enterprise are considered. Every toggle marks the user unsynced, and back or home refuses to
 * close while the screen is mandatory and nothing is selected.
 */
package fr.raldario.thuit.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import fr.raldario.core.beans.EnterpriseBeans;
import fr.raldario.core.beans.UserKeyBeans;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.adapter.DepositAdapter;
import fr.raldario.thuit.activities.utils.SelectedListener;
import fr.raldario.thuit.activities.utils.ThuitActivity;
import fr.raldario.thuit_core.environment.Environment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import pl.tajchert.nammu.PermissionCallback;

public class DepositActivity extends ThuitActivity {

	public static final String EXTRA_TITLE = "fr.raldario.thuit.activities.DepositActivity.title";
	public static final String EXTRA_ENTERPRISES = "fr.raldario.thuit.activities.DepositActivity.enterprises";
	public static final String EXTRA_MANDATORY = "fr.raldario.thuit.activities.DepositActivity.mandatory";
	public static final String EXTRA_FILTER = "fr.raldario.thuit.activities.DepositActivity.filter";
	public static final String EXTRA_FORM_FIELD = "fr.raldario.thuit.activities.DepositActivity.formField";

    /**
     * String resource id for the title, restored from extras or saved state.
     */
    private int mTitle;
    private List<EnterpriseBeans> mEnterprises;
    private boolean mMandatory;
	private boolean mFilter;
    /**
     * Server PKs of the checked enterprises as strings; it is not saved across recreation but
     * rebuilt in onCreate from the user keys.
     */
    private Collection<String> mSelecteds;
    private Long mFormField;
    private DepositAdapter mAdapter;
	private ImageView mImageCheckAll;
	/**
	 * Tracks the check-all icon state; onClickCheckAll toggles on it and the row listener resets
	 * it from a size comparison.
	 */
	private Boolean allChecked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit);

        // Saved state takes priority over the intent; onSaveInstanceState writes the same keys, so
        // both sources read alike.
        Bundle extras = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();

        mTitle = extras.getInt(EXTRA_TITLE);
        setTitle(mTitle);

        mEnterprises = (List<EnterpriseBeans>) extras.getSerializable(EXTRA_ENTERPRISES);

        mMandatory = extras.getBoolean(EXTRA_MANDATORY);
		mFilter = extras.getBoolean(EXTRA_FILTER);
        // getLong returns 0 when the key is absent; the value is boxed into the Long used in
        // equals() comparisons.
        mFormField = extras.getLong(EXTRA_FORM_FIELD);

        mImageCheckAll = findViewById(R.id.deposit_checkbox);
        TextView name = findViewById(R.id.deposit_name);

		// With no enterprises, the header checkbox and label are hidden.
		if (mEnterprises.size() == 0){
			mImageCheckAll.setVisibility(View.INVISIBLE);
			name.setVisibility(View.INVISIBLE);
		}

        mSelecteds = new ArrayList<>();
		Collection<UserKeyBeans> userKeys = new HashSet<>();

        // In filter mode, a key for this field is kept when its data id is -1 or equals some
        // enterprise's server PK, so data id 42 is kept only if an enterprise has PK "42"; a
        // HashSet collapses repeats when several enterprises match.
        if (mFilter) {
			for (UserKeyBeans userKey : mEnvironment.getUser().getKeys()) {
				if (mFormField.equals(userKey.getFormFieldId())){
					if (userKey.getDataId().equals(-1L)) userKeys.add(userKey);
					for (EnterpriseBeans enterprise : mEnterprises) {
						if (enterprise.getServerPK().equals(Long.toString(userKey.getDataId()))) {
							userKeys.add(userKey);
						}
					}
				}
			}
        }else {
			for (UserKeyBeans userKey : mEnvironment.getUser().getKeys()) {
				if (mFormField.equals(userKey.getFormFieldId())){
					userKeys.add(userKey);
				}
			}
		}

		// The -1 placeholder key is never counted as a selection.
		for (UserKeyBeans key : userKeys) {
			if (!key.getDataId().equals(-1L)) {
				mSelecteds.add(Long.toString(key.getDataId()));
			}
		}

		// With no key for this field, every enterprise is checked, which creates a key for each
		// one.
		if (userKeys.isEmpty()) {
			for (EnterpriseBeans enterpriseBeans : mEnterprises) {
				check(enterpriseBeans);
			}
		}

		// The header starts checked only when the count of selected PKs equals the count of
		// enterprises, for example 3 of 3.
		if (mEnterprises.size() == mSelecteds.size()){
			allChecked = true;
			mImageCheckAll.setImageResource(R.drawable.ic_checkbox_checked);
		}



        RecyclerView listView = findViewById(R.id.deposit_list);
        listView.setLayoutManager(new LinearLayoutManager(this));

		mAdapter = new DepositAdapter(this, mEnvironment, mFormField);
		mAdapter.setEnterprises(mEnterprises);
        mAdapter.setSelectedListener(mSelectedListener);
		listView.setAdapter(mAdapter);
    }

	@Override
	public void onBackPressed() {
        backAction();
	}

    private void backAction() {
        if (mMandatory && mSelecteds.size() == 0) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.setting_deposit_error_transmission_laboratories_one)
                    .setPositiveButton(android.R.string.ok, null)
                    .create().show();
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_deposit, menu);

        if (mEnvironment.getEmergencyPhone() == null) {
            menu.findItem(R.id.action_apps_call).setVisible(false);
        }

        return true;
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == android.R.id.home) {
            backAction();
			return true;
		} else if (id == R.id.action_apps_call) {

            Bundle bundle = new Bundle();
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            mFirebaseAnalytics.logEvent("emergency_phone_call", bundle);

            PermissionRequest.checkCallPermission(
                    this,
                    new PermissionCallback() {
                        @Override
                        public void permissionGranted() {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse(String.format("tel:%s", mEnvironment.getEmergencyPhone())));
                            startActivity(intent);
                        }

                        @Override
                        public void permissionRefused() {
                            if (isInForeground()) {
                                new AlertDialog.Builder(DepositActivity.this)
                                        .setMessage(getString(R.string.permission_error_phone))
                                        .setPositiveButton(android.R.string.ok, null)
                                        .create().show();
                            }
                        }
                    });

            return true;
        }

		return super.onOptionsItemSelected(item);
	}

	private SelectedListener mSelectedListener = new SelectedListener() {
		@Override
		public void onSelectedItem(Context context, Environment environment, View item, int position) {
			// The position indexes mEnterprises directly, so the adapter must list enterprises in
			// that same order.
			EnterpriseBeans enterpriseBeans = mEnterprises.get(position);
			// selected() scans all of the user's keys for this field, not the filtered list from
			// getUserKey().
			if (selected(enterpriseBeans)) {
				uncheck(enterpriseBeans);
			} else {
				check(enterpriseBeans);
			}

			// Marks the user unsynced so the changed keys get sent.
			mEnvironment.getUser().setSync(false);
			mAdapter.notifyItemChanged(position);

			List<UserKeyBeans> userKeys = getUserKey();

				// Recomputes the header icon after every toggle by comparing the selected count
				// with the enterprise count.
				boolean finalAllChecked = mEnterprises.size() == mSelecteds.size();
				if (!finalAllChecked) {
					allChecked = false;
					mImageCheckAll.setImageResource(R.drawable.ic_checkbox_uncheck);
				}
				if (finalAllChecked) {
					allChecked = true;
					mImageCheckAll.setImageResource(R.drawable.ic_checkbox_checked);
				}
		}

		@Override
		public boolean onLongPressItem(Context context, Environment environment, View item, int position) {
			return false;
		}
	};

    /**
     * Same selection rule as onCreate but returned as a fresh list; in filter mode the break adds
     * each key at most once through the enterprise loop.
     */
    private List<UserKeyBeans> getUserKey() {
        List<UserKeyBeans> userKeys = new LinkedList<>();

        if (mFilter) {
            for (UserKeyBeans userKey : mEnvironment.getUser().getKeys()) {
                if (userKey.getFormFieldId().equals(mFormField)){
                	if (userKey.getDataId().equals(-1L)) userKeys.add(userKey);
                    for (EnterpriseBeans enterprise : mEnterprises) {
                    	if (enterprise.getServerPK().equals(Long.toString(userKey.getDataId()))) {
							userKeys.add(userKey);
							break;
						}
					}
                }
            }
        } else {
            for (UserKeyBeans userKey : mEnvironment.getUser().getKeys()) {
                if (userKey.getFormFieldId().equals(mFormField)){
                    userKeys.add(userKey);
                }
            }
        }

        return userKeys;
    }

    /**
     * Applies check or uncheck to every enterprise, then refreshes the whole list.
     */
    private void all(boolean mode) {
        for (EnterpriseBeans enterprise : mEnterprises) {
            if (mode) {
                check(enterprise);
            } else {
                uncheck(enterprise);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private boolean selected(EnterpriseBeans enterprise) {
        for (UserKeyBeans key : mEnvironment.getUser().getKeys()) {
            if (key.getFormFieldId().equals(mFormField)
            		&& enterprise.getServerPK().equals(Long.toString(key.getDataId()))){
                return true;
            }
        }
        return false;
    }

	/**
	 * Returns early when a key for this enterprise already exists, so repeated checks add neither
	 * a key nor a duplicate PK.
	 */
	private void check(EnterpriseBeans enterprise) {
		List<UserKeyBeans> userKeys = getUserKey();

		for (UserKeyBeans key : userKeys) {
			if (enterprise.getServerPK().equals(Long.toString(key.getDataId()))) {
				return;
			}
		}
        // Example: if the field's only key has data id -1, it is removed before the real key is
        // added, so the placeholder and a real selection do not coexist.
        if (userKeys.size() == 1){
        	UserKeyBeans userKey = userKeys.get(0);
        	if (userKey.getDataId().longValue() == -1L) {
				mEnvironment.getUser().getKeys().remove(userKeys.get(0));
			}
		}
		// The new key stores the user id and the data id parsed with Long.valueOf, so non-numeric
		// server PKs throw NumberFormatException here.
		UserKeyBeans key = new UserKeyBeans();
		key.setUser(mEnvironment.getUser());
		key.setTypeId(UserKeyBeans.KEY_TYP_NUM_LONG);
		key.setUserId(Long.valueOf(mEnvironment.getUser().getServerPK()));
		key.setDataId(Long.valueOf(enterprise.getServerPK()));
		key.setFormFieldId(mFormField);
		mEnvironment.getUser().getKeys().add(key);

		mSelecteds.add(enterprise.getServerPK());
	}

	private void uncheck(EnterpriseBeans enterprise) {
        // Iterates a new list built by getUserKey(), so removing keys from the user's own
        // collection does not disturb this loop.
        for (UserKeyBeans key : getUserKey()) {
            if (key.getFormFieldId().equals(mFormField)
            		&& enterprise.getServerPK().equals(Long.toString(key.getDataId()))) {
                mEnvironment.getUser().getKeys().remove(key);
                mSelecteds.remove(enterprise.getServerPK());
            }
        }
        // When no key for the field is left, a placeholder key with data id -1 is added to record
        // the empty choice.
        if (getUserKey().isEmpty()){
        	UserKeyBeans key = new UserKeyBeans();
        	key.setUser(mEnvironment.getUser());
        	key.setTypeId(UserKeyBeans.KEY_TYP_NUM_LONG);
        	key.setUserId(Long.valueOf(mEnvironment.getUser().getServerPK()));
			key.setDataId(-1L);
        	key.setFormFieldId(mFormField);
        	mEnvironment.getUser().getKeys().add(key);
		}
	}

	/**
	 * Marks the user unsynced, then flips every enterprise to the opposite of the current header
	 * state and updates the icon.
	 */
	public void onClickCheckAll(View v) {
		mEnvironment.getUser().setSync(false);
		if (!allChecked) {
			all(true);
			allChecked = true;
			mImageCheckAll.setImageResource(R.drawable.ic_checkbox_checked);
		} else if (allChecked) {
			all(false);
			allChecked = false;
			mImageCheckAll.setImageResource(R.drawable.ic_checkbox_uncheck);
		}
	}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_TITLE, mTitle);
        // Copied into an ArrayList so the list stored in the Bundle is Serializable.
        outState.putSerializable(EXTRA_ENTERPRISES, new ArrayList<EnterpriseBeans>(mEnterprises));
        outState.putBoolean(EXTRA_MANDATORY, mMandatory);
        outState.putBoolean(EXTRA_FILTER, mFilter);
        outState.putLong(EXTRA_FORM_FIELD, mFormField);
    }

    /**
     * formField must be non-null, because putLong unboxes it.
     */
    public static Intent newInstance(
            Context context,
            int title,
            Collection<EnterpriseBeans> enterprises,
            boolean mandatory,
            boolean filter,
            Long formField) {

        Intent intent = new Intent(context, DepositActivity.class);

        Bundle extras = new Bundle();
        extras.putInt(EXTRA_TITLE, title);
        extras.putSerializable(EXTRA_ENTERPRISES, new ArrayList<EnterpriseBeans>(enterprises));
        extras.putBoolean(EXTRA_MANDATORY, mandatory);
		extras.putBoolean(EXTRA_FILTER, filter);
        extras.putLong(EXTRA_FORM_FIELD, formField);

        intent.putExtras(extras);

        return intent;
    }

}
