package com.dravizo.view.uicomponents;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.dravizo.controller.OLLController;
import com.dravizo.view.MainView;

/**
 * The views of a list row, bound to its layout: the holder is the root view's tag, so a recycled
 * row reuses it. Subclasses have a (MainView, ViewGroup) constructor.
 */
public abstract class AbstractOLLViewHolder<T> {

	public final View rootView;
	protected final OLLController controller;

	/**
	 * Inflates the layout (without attaching it to the parent), so that subclass fields can look up
	 * their views in rootView.
	 */
	protected AbstractOLLViewHolder(@NonNull MainView mainView, ViewGroup parent) {
		this.controller = mainView.getController();
		this.rootView = this.controller.getMainActivity().getLayoutInflater().inflate(this.getLayoutResId(), parent, false);
		this.rootView.setTag(this);
	}

	protected abstract int getLayoutResId();

	protected abstract void setViewHolderContent(T content);

	/**
	 * @return the holder of convertView when it is a VH, else a new one, showing the content
	 */
	public static <T, VH extends AbstractOLLViewHolder<T>> VH getViewHolder(Class<VH> viewHolderClass, MainView mainView, ViewGroup parent, View convertView, T content) {
		VH holder;
		if (convertView != null && viewHolderClass.isInstance(convertView.getTag())) {
			holder = viewHolderClass.cast(convertView.getTag());
		}
		else {
			try {
				holder = viewHolderClass.getDeclaredConstructor(MainView.class, ViewGroup.class).newInstance(mainView, parent);
			}
			catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException(viewHolderClass + " needs a (MainView, ViewGroup) constructor", e);
			}
		}
		holder.setViewHolderContent(content);
		return holder;
	}

	public static <T, VH extends AbstractOLLViewHolder<T>> View getViewHolderRootView(Class<VH> viewHolderClass, MainView mainView, ViewGroup parent, View convertView, T content) {
		return getViewHolder(viewHolderClass, mainView, parent, convertView, content).rootView;
	}
}
