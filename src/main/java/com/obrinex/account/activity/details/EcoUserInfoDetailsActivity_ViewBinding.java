/*
 * Wires the views of an EcoUserInfoDetailsActivity layout into the activity's fields, attaches
 * click handlers, and undoes both on unbind. The constructor looks up each required id under a
 * root view, casts it to the field's type and stores it on the target. Six strips also get a
 * debouncing click listener, and the raw view is kept here so unbind can detach it. The name strip
 * routes to onNameStripClick, and the other five strips share onClick. unbind must follow
 * construction and works only once.
 */
package com.obrinex.account.activity.details;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.gridlayout.widget.GridLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obrinex.account.R;
import com.obrinex.base.ui.EcoActionBar;
import com.obrinex.base.ui.PersonInfoStrip;

public class EcoUserInfoDetailsActivity_ViewBinding implements Unbinder {
	/**
	 * Activity being populated; unbind sets it to null, and that null is how a second unbind is
	 * detected.
	 */
	private EcoUserInfoDetailsActivity target;
	
	/**
	 * Views that carry a listener are kept apart from the target's fields, so listeners can still
	 * be detached after unbind has nulled those fields.
	 */
	private View viewNameStrip;
	
	private View viewGenderStrip;
	
	private View viewBirthdayStrip;
	
	private View viewLocationStrip;
	
	private View viewAcreageStrip;
	
	private View viewHouseTypeStrip;
	
	@UiThread
	public EcoUserInfoDetailsActivity_ViewBinding(EcoUserInfoDetailsActivity target) {
		// Uses the window's decor view as the search root, so every id is looked up across the
		// whole activity window.
		this(target, target.getWindow()
		                   .getDecorView());
	}
	
	@UiThread
	public EcoUserInfoDetailsActivity_ViewBinding(final EcoUserInfoDetailsActivity target, View source) {
		this.target = target;
		
		View view;
		// findRequiredViewAsType throws IllegalStateException naming the field when the id is
		// absent or the view has another type, so a layout mismatch fails at bind time instead of
		// surfacing later as a null.
		target.actionBar = Utils.findRequiredViewAsType(source, R.id.actionBar, "field 'actionBar'", EcoActionBar.class);
		target.promptTv = Utils.findRequiredViewAsType(source, R.id.promptTv, "field 'promptTv'", TextView.class);
		// For clickable strips the untyped view is fetched first, so the same instance can be cast
		// into the field and also given a listener.
		view = Utils.findRequiredView(source, R.id.nameStrip, "field 'nameStrip' and method 'onNameStripClick'");
		target.nameStrip = Utils.castView(view, R.id.nameStrip, "field 'nameStrip'", PersonInfoStrip.class);
		viewNameStrip = view;
		// DebouncingOnClickListener suppresses rapid repeat clicks before delegating to doClick.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onNameStripClick(p0);
			}
		});
		// Gender, birthday, location, acreage and house-type strips all call the same onClick,
		// which receives the clicked view so it can tell them apart.
		view = Utils.findRequiredView(source, R.id.genderStrip, "field 'genderStrip' and method 'onClick'");
		target.genderStrip = Utils.castView(view, R.id.genderStrip,
				"field 'genderStrip'", PersonInfoStrip.class);
		viewGenderStrip = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.birthdayStrip, "field 'birthdayStrip' and method 'onClick'");
		target.birthdayStrip = Utils.castView(view, R.id.birthdayStrip,
				"field 'birthdayStrip'", PersonInfoStrip.class);
		viewBirthdayStrip = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.locationStrip, "field 'locationStrip' and method 'onClick'");
		target.locationStrip = Utils.castView(view, R.id.locationStrip,
				"field 'locationStrip'", PersonInfoStrip.class);
		viewLocationStrip = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.acreageStrip, "field 'acreageStrip' and method 'onClick'");
		target.acreageStrip = Utils.castView(view, R.id.acreageStrip,
				"field 'acreageStrip'", PersonInfoStrip.class);
		viewAcreageStrip = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.houseTypeStrip, "field 'houseTypeStrip' and method 'onClick'");
		target.houseTypeStrip = Utils.castView(view, R.id.houseTypeStrip,
				"field 'houseTypeStrip'", PersonInfoStrip.class);
		viewHouseTypeStrip = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		target.familyMembersTv = Utils.findRequiredViewAsType(source, R.id.familyMembersTv, "field 'familyMembersTv'",
				TextView.class);
		target.familyMembersGl = Utils.findRequiredViewAsType(source, R.id.familyMembersGl, "field 'familyMembersGl'",
				GridLayout.class);
		// hobbiesTv is bound from the interestTv id; the field name and the layout id differ, so
		// renaming one side means checking the other.
		target.hobbiesTv = Utils.findRequiredViewAsType(source, R.id.interestTv, "field 'hobbiesTv'", TextView.class);
		target.hobbiesGl = Utils.findRequiredViewAsType(source, R.id.hobbiesGl, "field 'hobbiesGl'", GridLayout.class);
		target.otherLabelTv = Utils.findRequiredViewAsType(source, R.id.otherLabelTv, "field 'otherLabelTv'",
				TextView.class);
		target.otherEt = Utils.findRequiredViewAsType(source, R.id.otherEt, "field 'otherEt'", EditText.class);
	}
	
	@Override
	@CallSuper
	public void unbind() {
		EcoUserInfoDetailsActivity target = this.target;
		// A second unbind finds target already null and throws instead of touching stale views.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		
		// Clearing the fields drops the activity's references to the bound views.
		target.actionBar = null;
		target.promptTv = null;
		target.nameStrip = null;
		target.genderStrip = null;
		target.birthdayStrip = null;
		target.locationStrip = null;
		target.acreageStrip = null;
		target.houseTypeStrip = null;
		target.familyMembersTv = null;
		target.familyMembersGl = null;
		target.hobbiesTv = null;
		target.hobbiesGl = null;
		target.otherLabelTv = null;
		target.otherEt = null;
		
		// Listeners are removed through the saved view references, because the target fields above
		// are already null.
		viewNameStrip.setOnClickListener(null);
		viewNameStrip = null;
		viewGenderStrip.setOnClickListener(null);
		viewGenderStrip = null;
		viewBirthdayStrip.setOnClickListener(null);
		viewBirthdayStrip = null;
		viewLocationStrip.setOnClickListener(null);
		viewLocationStrip = null;
		viewAcreageStrip.setOnClickListener(null);
		viewAcreageStrip = null;
		viewHouseTypeStrip.setOnClickListener(null);
		viewHouseTypeStrip = null;
	}
}
