/*
 * Shows a list whose first row is a title string and whose other rows are one button per school
 * persona. Each button is styled by whether its persona's id matches the stored selection.
 * Clicking a button stores that persona, redraws the list, runs an overridable hook and reports
 * the persona id to the click callback. The hosting page seeds the selection before showing the
 * list and reads it back afterwards.
 */
package com.dravizo.view.page.userprofile.settings;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravizo.R;
import com.dravizo.androidutils.AndroidUtils;
import com.dravizo.androidutils.view.listeners.OLLAOnClickListener;
import com.dravizo.androidutils.view.listeners.OLLAUIActionListenerCallback;
import com.dravizo.androidutils.view.uicomponents.OLLButton;
import com.dravizo.androidutils.view.uicomponents.OLLRippleTouchFeedbackView;
import com.dravizo.androidutils.view.uicomponents.listview.OLLArrayAdapter;
import com.dravizo.controller.OLLController;
import com.dravizo.controller.service.analytics.OLLAAppAction;
import com.dravizo.studentlifemobileapi.resource.SchoolPersona;
import com.dravizo.utils.tuple.Tuple2NN;
import com.dravizo.view.MainView;
import com.dravizo.view.uicomponents.AbstractOLLViewHolder;

import java.util.List;

/**
 * The item type is Object because the list mixes one String header at position 0 with
 * SchoolPersona entries after it.
 */
public class SchoolPersonaArrayAdapter extends OLLArrayAdapter<Object> {

	private final MainView mainView;

	/**
	 * Stays null until a button is clicked or the owner seeds a value through the setter.
	 */
	@Nullable
	private SchoolPersona currentlySelectedSchoolPersona;

	public SchoolPersonaArrayAdapter(@NonNull OLLController controller, @NonNull MainView mainView, @NonNull List<SchoolPersona> schoolPersonaList) {
		super(controller.getMainActivity(), android.R.layout.simple_list_item_1);
		this.mainView = mainView;

		// The header is added before any persona, so it always sits at position 0; with an empty
		// persona list only this title row is shown.
		this.add(controller.getMainActivity().getString(R.string.select_your_experience));

		for (SchoolPersona p : schoolPersonaList) {
			this.add(p);
		}
	}

	// Hook for subclasses, called after the user picks a persona
	protected void currentlySelectedSchoolPersonaChanged() {

	}

	@Nullable
	public SchoolPersona getCurrentlySelectedSchoolPersona() {
		return this.currentlySelectedSchoolPersona;
	}

	@Override
	public int getViewTypeCount() {
		// Keeping two view types means a recycled convertView is only passed back to a row of the
		// same kind, so a title layout never reaches the button holder.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Example: position 0 holds the header String and gives type 0, while position 2 holds a
		// persona and gives type 1.
		return this.getItem(position) instanceof SchoolPersona ? 1 : 0;
	}

    @Override
    @NonNull
    public View ollGetView(int position, View convertView, ViewGroup parent) {
        View rootView;
        Object element = this.getItem(position);
        if (element instanceof SchoolPersona) {
			SchoolPersona persona = (SchoolPersona) element;

			// Personas are matched by id, not by reference, so a seeded persona object from
			// another list still marks the matching row.
			boolean isSelected = this.currentlySelectedSchoolPersona != null && persona.id == this.currentlySelectedSchoolPersona.id;

			// The tuple carries the selected flag and the display name that setViewHolderContent
			// applies to the button.
			SchoolPersonaSelectionButtonViewHolder viewHolder = SchoolPersonaSelectionButtonViewHolder.getViewHolder(this.mainView, parent,
					convertView, new Tuple2NN<>(isSelected, persona.name));
			// The listener is attached again on every bind, so a recycled button always acts on
			// the persona of its current position.
			viewHolder.rowButton.setOnClickListener(new OLLAOnClickListener(OLLAAppAction.ONBOARDING_SCHOOL_PERSONA_SELECTION) {
				@Override
				public void onClickImpl(View v, OLLAUIActionListenerCallback callback) {
					// The selection is stored before notifyDataSetChanged, so the redraw and the
					// hook both see the new value.
					SchoolPersonaArrayAdapter.this.currentlySelectedSchoolPersona = persona;
					SchoolPersonaArrayAdapter.this.notifyDataSetChanged();
					SchoolPersonaArrayAdapter.this.currentlySelectedSchoolPersonaChanged();

					callback.onUIActionCompleted(persona.id);
				}
			});

			rootView = viewHolder.rootView;
        }
        else {
			assert element != null;
			String title = element.toString();

			rootView = SchoolPersonaSelectionTitleViewHolder.getViewHolderRootView(this.mainView, parent, convertView, title);
        }

        return rootView;
    }

	@Override
    protected boolean ollIsEnabled(int position) {
        // Every row reports itself disabled, so the list's own item clicks never fire and
        // selection happens only through rowButton's listener.
        return false;
    }

	public static final class SchoolPersonaSelectionButtonViewHolder extends AbstractOLLViewHolder<Tuple2NN<Boolean, String>> {

		public final OLLButton rowButton;

		public SchoolPersonaSelectionButtonViewHolder(MainView mainView, ViewGroup rootViewParent) {
			super(mainView, rootViewParent);
			this.rowButton = (OLLButton) this.rootView.findViewById(R.id.subpage_user_school_persona_edit__row_button);
		}

		public static SchoolPersonaSelectionButtonViewHolder getViewHolder(MainView mainView, ViewGroup rootViewParent, View convertView,
				Tuple2NN<Boolean, String> content) {
			return AbstractOLLViewHolder.getViewHolder(SchoolPersonaSelectionButtonViewHolder.class, mainView, rootViewParent, convertView,
					content);
		}

		@Override
		protected int getLayoutResId() {
			return R.layout.subpage_user_school_persona_edit__row;
		}

		@Override
		public void setViewHolderContent(Tuple2NN<Boolean, String> content) {
			// Both the style and the colour are set on every bind, because a recycled holder may
			// still carry the look of a previously selected row.
			int textColor = AndroidUtils.getColor(this.controller.getMainActivity(), R.color.gray);
			int textColor_selected = AndroidUtils.getColor(this.controller.getMainActivity(), R.color.white);

			int ollStyle;
			int finalTextColor;
			if (content.get1()) {
				ollStyle = OLLRippleTouchFeedbackView.Attrs.STYLE_SELECTED;
				finalTextColor = textColor_selected;
			}
			else {
				ollStyle = OLLRippleTouchFeedbackView.Attrs.STYLE_NOT_SELECTED;
				finalTextColor = textColor;
			}
			this.rowButton.setOllStyle(new OLLRippleTouchFeedbackView.Attrs(this.controller.getMainActivity(), null, ollStyle));
			this.rowButton.setTextColor(finalTextColor);

			this.rowButton.setText(content.get2());
		}
	}

	public static final class SchoolPersonaSelectionTitleViewHolder extends AbstractOLLViewHolder<String> {

		private final TextView titleTextView;

		public SchoolPersonaSelectionTitleViewHolder(MainView mainView, ViewGroup rootViewParent) {
			super(mainView, rootViewParent);
			this.titleTextView = (TextView) this.rootView.findViewById(R.id.subpage_user_school_persona_edit__title_textview);
		}

		public static View getViewHolderRootView(MainView mainView, ViewGroup rootViewParent, View convertView, String content) {
			return AbstractOLLViewHolder.getViewHolderRootView(SchoolPersonaSelectionTitleViewHolder.class, mainView, rootViewParent, convertView,
					content);
		}

		@Override
		protected int getLayoutResId() {
			return R.layout.subpage_user_school_persona_edit__title;
		}

		@Override
		public void setViewHolderContent(String content) {
			this.titleTextView.setText(content);
		}
	}

    /**
     * This setter neither redraws the list nor runs the hook, so it should be called before the
     * adapter is attached, or be followed by a refresh.
     */
    void setCurrentlySelectedSchoolPersona(@Nullable SchoolPersona currentlySelectedSchoolPersona) {
    	this.currentlySelectedSchoolPersona = currentlySelectedSchoolPersona;
    }
}
