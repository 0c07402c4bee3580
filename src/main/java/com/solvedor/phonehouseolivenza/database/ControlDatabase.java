/*
 * Stores blog posts in one SQLite table and reads them back as PostBlog objects. getInstance hands
 * out one shared helper, and the open database is kept in a static field set by openReadable or
 * openWritable. One of those must therefore run before insertPost, getPosts or getLastPost, and
 * close releases it. Utils flattens lists and dates to text on insert and parses them back on
 * read.
 */
package com.solvedor.phonehouseolivenza.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solvedor.phonehouseolivenza.Utils.Utils;
import com.solvedor.phonehouseolivenza.model.PostBlog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ControlDatabase extends SQLiteOpenHelper {

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	protected static ControlDatabase instance = null;
	protected final Context context;
	protected static SQLiteDatabase database;
	/**
	 * When no date is supplied, the date column defaults to current_date.
	 */
	String createTableQuery = "CREATE TABLE Post (_id INTEGER PRIMARY KEY AUTOINCREMENT, date TIMESTAMP NOT NULL DEFAULT current_date, title TEXT,message TEXT, images TEXT, url TEXT)";

	public ControlDatabase(Context context) {
		// Schema version 1; raising it makes onUpgrade drop and recreate the Post table, which
		// discards the stored posts.
		super(context, "ph_database.sqlite", null, 1);
		this.context = context;
	}

	public static ControlDatabase getInstance(Context context) {
		if (instance == null) {
			// Only the application context is kept, so the shared helper holds no Activity.
			instance = new ControlDatabase(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createTableQuery);
	}

	public void openReadable() {
		database = this.getReadableDatabase();
	}

	public void openWritable() {
		database = this.getWritableDatabase();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS Post");
		onCreate(db);
	}

	public void insertPost(PostBlog post) {
		CharSequence date = Utils.dateToString(post.getDate());
		String message = Utils.contentsToString(post.getParagraphs());
		String images = Utils.imagesToString(post.getImageUrls());

		// The values are passed as bound parameters, so quotes in titles or messages need no
		// escaping.
		database.execSQL("INSERT INTO Post (date,title,message,images,url) VALUES (?, ?, ?, ?, ?)",
				new Object[] { date, post.getTitle(), message, images, post.getLink() });

	}

	public ArrayList<PostBlog> getPosts() {
		ArrayList<PostBlog> postList = new ArrayList<PostBlog>();

		String[] columns = { "_id", "date", "title", "message", "images", "url" };
		// Returns the newest 20 posts by date. An empty table gives an empty list, because
		// isAfterLast is true at once.
		Cursor cursor = database.query("Post", columns, null, null, null, null, "date DESC", "20");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String dateUnParsed = cursor.getString(cursor.getColumnIndexOrThrow("date"));
			Calendar date = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				// A date that fails to parse leaves the Calendar at the current time.
				date.setTime(sdf.parse(dateUnParsed));
			} catch (ParseException e) {
			}
			ArrayList<String> contents = Utils.stringToContents(cursor.getString(cursor.getColumnIndex("message")));

			ArrayList<String> images = Utils.stringToImages(cursor.getString(cursor.getColumnIndex("images")));

			PostBlog post = new PostBlog(cursor.getString(cursor.getColumnIndex("title")), contents, images, date, cursor.getString(cursor
					.getColumnIndex("url")));
			postList.add(post);

			cursor.moveToNext();
		}

		cursor.close();

		return postList;
	}

	@Override
	public synchronized void close() {
		// The static handle is closed first, then the helper's own connection.
		if (database != null)
			database.close();

		super.close();
	}

	public PostBlog getLastPost() {
		PostBlog post = null;

		String[] columns = { "_id", "date", "title", "message", "images", "url" };
		Cursor cursor = database.query("Post", columns, null, null, null, null, "date DESC", "1");

		// Unlike getPosts, the message is kept whole as a single paragraph instead of being split
		// with Utils.
		if (cursor.moveToFirst()) {
			String dateUnParsed = cursor.getString(cursor.getColumnIndexOrThrow("date"));
			Calendar date = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				date.setTime(sdf.parse(dateUnParsed));
			} catch (ParseException e) {
			}
			ArrayList<String> contents = new ArrayList<String>(1);
			contents.add(cursor.getString(cursor.getColumnIndex("message")));

			ArrayList<String> images = Utils.stringToImages(cursor.getString(cursor.getColumnIndex("images")));

			post = new PostBlog(cursor.getString(cursor.getColumnIndex("title")), contents, images, date, cursor.getString(cursor.getColumnIndex("url")));
		}
		cursor.close();

		// An empty table gives a placeholder post instead of null.
		if (post != null)
			return post;
		else {
			return new PostBlog("Prueba", new ArrayList<String>(), new ArrayList<String>(), Calendar.getInstance(), "URL_PRUEBA");
		}
	}
}
