package com.dravizo.controller.service.schedule;

import com.dravizo.utils.Utils;

import java.util.GregorianCalendar;

/**
 * A calendar day of the default time zone; two days are equal when they are the same day.
 */
public class Day {

	/**
	 * The start of the day
	 */
	private final GregorianCalendar gregorianCalendar;

	public Day(long timeMillis) {
		this.gregorianCalendar = Utils.timeMillisToExactYearMonthDay(timeMillis);
	}

	public GregorianCalendar getGregorianCalendar() {
		return this.gregorianCalendar;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Day && ((Day) o).gregorianCalendar.getTimeInMillis() == this.gregorianCalendar.getTimeInMillis();
	}

	@Override
	public int hashCode() {
		return this.gregorianCalendar.hashCode();
	}
}
