/*
 * Converts dates between the blog's timestamp text, the stored "yyyy-MM-dd" day and the shown
 * "dd/MM/yyyy" day, and packs a post's paragraph and image lists into one JSON array string and
 * back again.
 */
package com.solvedor.phonehouseolivenza.Utils;

import org.json.JSONArray;
import org.json.JSONException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Dates as the blog gives them, the database stores them and the offer rows show them, and the
 * lists of a post as one database column.
 */
public class Utils {

	/**
	 * Reads the day of the blog's "yyyy-MM-dd HH:mm:ss": the time is dropped (midnight, default
	 * time zone), as ControlDatabase reads its dates back, so a fetched post and a saved one of the
	 * same day have equal dates. A date that fails to parse leaves the current time.
	 */
	public static Calendar parseDate(String date) {
		Calendar calendar = Calendar.getInstance();
		try {
			// DateFormat.parse(String) reads only as much of the text as the pattern needs, so
			// "2026-11-22 10:30:00" stops after "2026-11-22" and the trailing time is ignored.
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
		} catch (ParseException e) {
		}
		return calendar;
	}

	/** The day as ControlDatabase stores, orders and reads it. */
	public static String dateToString(Calendar date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date.getTime());
	}

	/** The day as an offer shows it. */
	public static String formatDate(Calendar date) {
		return new SimpleDateFormat("dd/MM/yyyy").format(date.getTime());
	}

	/**
	 * The contents and images pairs share one encoding, so either decoder reads what either
	 * encoder wrote.
	 */
	public static String contentsToString(List<?> contents) {
		return listToString(contents);
	}

	public static ArrayList<String> stringToContents(String column) {
		return stringToList(column);
	}

	public static String imagesToString(List<?> images) {
		return listToString(images);
	}

	public static ArrayList<String> stringToImages(String column) {
		return stringToList(column);
	}

	/** A JSON array keeps any text, separators included, so stringToList gives the list back. */
	private static String listToString(List<?> list) {
		return new JSONArray(list).toString();
	}

	private static ArrayList<String> stringToList(String column) {
		ArrayList<String> list = new ArrayList<String>();
		try {
			// A column that is not a JSON array gives an empty list instead of an exception; a
			// failure partway through keeps the elements read so far.
			JSONArray array = new JSONArray(column);
			for (int i = 0; i < array.length(); i++)
				list.add(array.getString(i));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
