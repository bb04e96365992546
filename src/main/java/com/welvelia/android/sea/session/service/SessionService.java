package com.welvelia.android.sea.session.service;

import android.support.v4.app.JobIntentService;

import android.content.Context;
import android.content.Intent;

import app.report.info.ReportInfo;
import app.report.model.ReportBuilder;
import app.report.model.TagParser;
import app.report.logger.ReportLogger;
import session.store.error.SessionException;
import session.store.model.SessionRecord;
import app.report.storage.DaoFactory;
import app.report.storage.ReportElementDao;
import app.report.storage.ReportSessionDao;
import app.report.storage.SqlDatabase;
import com.welvelia.android.sea.common.StaticStoreFactory;
import com.welvelia.android.sea.initApp.helper.DefaultInitAppConfigurator;
import com.welvelia.android.sea.session.model.Tag;

import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Handles session actions sent as intents. Each action opens its own database and closes it when
 * done.
 */
public class SessionService extends JobIntentService {

	static {
		LoggerFactory.getLogger(SessionService.class);
	}

	/**
	 * Dispatches the session work described by the intent action.
	 *
	 * @param intent intent holding the action and its data
	 */
	@Override
	public void onHandleWork(Intent intent) {
		String action = intent.getAction();
		DefaultInitAppConfigurator data = intent.getParcelableExtra("ss_bkp_iac");
		// Intents missing either the action or the configuration extra are dropped without any
		// work.
		if (action == null || data == null) {
			return;
		}

		// Every exception is swallowed, so a failing action leaves no trace.
		try {
			switch (action) {
				case "com.welvelia.android.session.tag.add":
					Tag tag = intent.getParcelableExtra("ss_bkp_t");
					if (tag != null) {
						tagSession(data, tag);
					}
					break;

				case "com.welvelia.android.session.start":
					String initialDataAsString = intent.getStringExtra("ss_bks_st");
					if (initialDataAsString != null) {
						restoreSession(data, initialDataAsString);
					}
					break;

				// Processing closed sessions
				case "com.welvelia.android.session.close":
					closeSession(data);
					break;

				// Posting collected sessions to the server
				case "com.welvelia.android.session.upload":
					uploadSession(data);
					break;

				// Cleaning stored sessions
				case "com.welvelia.android.session.clean":
					cleanSession(data);
					break;
			}
		} catch (Exception ignored) {
			// All errors are ignored
		}
	}

	/**
	 * Deletes stored sessions and their tags up to the identifier given by the session storage.
	 *
	 * @param data loggers and initial informations.
	 */
	public final void cleanSession(ReportInfo data) {
		// The session manager must give a non-null report builder further down; with the base
		// factory, tagSession and countChangedSessions throw, and that is swallowed above.
		SqlDatabase db = DaoFactory.createDatabase(this, StaticStoreFactory.getInstance().getSessionManager(this, data));
		ReportSessionDao sessionDao = DaoFactory.createSessionDao(db);
		ReportElementDao elementDao = DaoFactory.createElementDao(db);
		// Deletion is limited to identifiers up to the last closed one, so the open session is
		// kept.
		long lastId = sessionDao.getLastClosedId();
		// Every method here calls endTransaction first and beginTransaction2 before close, and
		// keeps that order.
		db.endTransaction();

		sessionDao.deleteSessions(lastId);
		elementDao.deleteElements(lastId);
		db.beginTransaction2();
		db.close();
	}

	/**
	 * Adds a tag to the open session, creating a session when none is open.
	 *
	 * @param data loggers and initial informations
	 * @param tag tag to store
	 */
	public final void tagSession(ReportInfo data, Tag tag) {
		ReportLogger sessionManager = StaticStoreFactory.getInstance().getSessionManager(this, data);
		SqlDatabase db = DaoFactory.createDatabase(this, sessionManager);
		ReportSessionDao sessionDao = DaoFactory.createSessionDao(db);
		ReportElementDao elementDao = DaoFactory.createElementDao(db);
		db.endTransaction();

		// Closing and measuring old changed sessions
		countChangedSessions(sessionManager, sessionDao);

		// Retrieving current identifier
		long identifier = sessionDao.getOpenId();
		try {
			// An identifier of 0 means no session is open, so one is created with the "auto" tags
			// as its extras.
			if (identifier == 0) {
				TagParser tagParser = sessionManager.getReportBuilder().getTagParser();
				JSONObject extras = tagParser == null ? null : tagParser.parseJson("auto");
				// If the insert throws, the tag below is skipped as well.
				identifier = sessionDao.insert(extras);
			}
			elementDao.insert(identifier, tag);
		} catch (SessionException ignored) {
			// When the session cannot be created, the tag cannot be inserted
			// Sorry, tag has been lost
		}
		db.beginTransaction2();
		db.close();
	}

	/**
	 * Closes open sessions and starts a new one with the given initial data,
	 * unless the data is "toskip".
	 *
	 * @param data loggers and initial informations.
	 * @param initialDataAsString initial data of the new session.
	 */
	public final void restoreSession(ReportInfo data, String initialDataAsString) {
		// The value "toskip" makes the whole start a no-op; no session is closed and none is
		// created.
		if (!initialDataAsString.equals("toskip")) {
			// Open connection to database
			ReportLogger sessionManager = StaticStoreFactory.getInstance().getSessionManager(this, data);
			SqlDatabase db = DaoFactory.createDatabase(this, sessionManager);
			ReportSessionDao sessionDao = DaoFactory.createSessionDao(db);
			db.endTransaction();

			// Closing sessions left open
			sessionDao.closeOpenSessions();
			sessionDao.deleteOrphans();

			// Insert a new session with initial tags values
			TagParser tagParser = StaticStoreFactory.getInstance().getSessionManager(this, data).getReportBuilder().getTagParser();
			// A null parser leaves the new session with null extras.
			JSONObject initialData = tagParser == null ? null : tagParser.parseJson(initialDataAsString);
			try {
				sessionDao.insert(initialData);
			} catch (SessionException ignored) {

			}
			db.beginTransaction2();
			db.close();
		}
	}

	/**
	 * Close existing opened sessions.
	 *
	 * @param data loggers and initial informations.
	 */
	public final void closeSession(ReportInfo data) {
		// Open connection to database
		ReportLogger sessionManager = StaticStoreFactory.getInstance().getSessionManager(this, data);
		SqlDatabase db = DaoFactory.createDatabase(this, sessionManager);
		ReportSessionDao sessionDao = DaoFactory.createSessionDao(db);
		db.endTransaction();

		sessionDao.closeOpenSessions();
		sessionDao.deleteOrphans();
		db.beginTransaction2();
		db.close();
	}

	/**
	 * Closes open sessions once for each open session whose tag count is neither
	 * zero nor the count of the "auto" tags, and counts these closings.
	 *
	 * @param usageLogger current usage loggers connected to report contexts.
	 * @param sessionDao database access for session operations.
	 * @return the number of closings.
	 */
	public final int countChangedSessions(ReportLogger usageLogger, ReportSessionDao sessionDao) {
		int closedSessionsCount = 0;

		// Parsing the "auto" tags
		JSONObject tagsToSkip = usageLogger.getReportBuilder().getTagParser().parseJson("auto");

		// Counting and closing old changed sessions
		List<SessionRecord> sessions = sessionDao.getOpenSessions();
		int skippedTagsCount = usageLogger.getReportBuilder().getTagParser().countTags(tagsToSkip);
		for (SessionRecord session : sessions) {
			int significantTagsCount = usageLogger.getReportBuilder().getTagParser().countTags(session.extras);

			// Not count closing when empty session is closed, or reopened
			if (significantTagsCount != 0 && significantTagsCount != skippedTagsCount) {
				// Closes all open sessions on every match, so the count can go above the number of
				// sessions actually closed.
				sessionDao.closeOpenSessions();
				closedSessionsCount++;
			}
		}

		return closedSessionsCount;
	}

	/**
	 * Collects the extras and tags of stored sessions for upload.
	 *
	 * When ten or more sessions are stored, the "polls_nps" sessions are merged in,
	 * and the oldest sessions beyond ten are skipped unless they are among them.
	 * Sessions with 200 or more tags get their "polls_nps" tags merged in.
	 *
	 * @param database opened database.
	 * @param tagParser tag parser tool.
	 * @param dataList collected extras as json array.
	 * @return the identifier of the last collected session.
	 */
	public static long collectUploadableSessions(SqlDatabase database, TagParser tagParser, List<JSONObject> dataList) {
		ReportSessionDao sessionDao = DaoFactory.createSessionDao(database);
		ReportElementDao elementDao = DaoFactory.createElementDao(database);

		List<SessionRecord> lastSessions = sessionDao.getRecentClosed();
		List<SessionRecord> retrievedLastSessions;

		// Below ten sessions, nothing is merged and nothing is skipped.
		if (lastSessions.size() >= 10) {
			retrievedLastSessions = sessionDao.getSessionsByType("polls_nps");
			mergeEvents(lastSessions, retrievedLastSessions);
		} else {
			retrievedLastSessions = new ArrayList<>();
		}

		// Picking all sessions, or ten mostly recent ones
		int sessionsCountToForgetCounter = lastSessions.size() - 10;
		long lastElementGlobalId = 0;

		for (SessionRecord session : lastSessions) {
			// Skipping assumes getRecentClosed returns the oldest sessions first.
			if (sessionsCountToForgetCounter > 0 && !retrievedLastSessions.contains(session)) {
				--sessionsCountToForgetCounter;
			} else {
				List<Tag> lastSessionTags = elementDao.getLastElements(session.rowId);

				if (lastSessionTags.size() >= 200) {
					List<Tag> mostRecentLastSessionTags = elementDao.getElementsByType(session.rowId, "polls_nps");
					mergeTags(lastSessionTags, mostRecentLastSessionTags);
				}

				// Add data to be uploaded
				JSONObject data = session.extras;
				// Changes the session's own extras object in place.
				tagParser.attachTags(data, lastSessionTags);
				dataList.add(data);
				// Ends as the identifier of the last session collected, which becomes the deletion
				// bound; this relies on the list being in ascending order.
				lastElementGlobalId = session.rowId;
			}
		}
		return lastElementGlobalId;
	}

	/**
	 * Upload stored sessions, and delete them locally once sent.
	 *
	 * @param data loggers and initial informations.
	 */
	public final void uploadSession(ReportInfo data) {
		// Prepare to open connection to database and sending posts
		ReportLogger sessionManager = StaticStoreFactory.getInstance().getSessionManager(this, data);
		ReportBuilder builder = sessionManager.getReportBuilder();

		if (builder != null) {
			SqlDatabase db = DaoFactory.createDatabase(this, sessionManager);
			ReportSessionDao old = DaoFactory.createSessionDao(db);
			ReportElementDao oll = DaoFactory.createElementDao(db);
			db.endTransaction();

			// Collecting sessions into data to be uploaded
			List<JSONObject> extraList = new ArrayList<>();
			long highestLocalId = 0;
			TagParser tagParser = StaticStoreFactory.getInstance().getSessionManager(this, data).getReportBuilder().getTagParser();
			if (tagParser != null) {
				highestLocalId = collectUploadableSessions(db, tagParser, extraList);
			}

			// Send session data to server
			// and delete the sent sessions and their tags locally on success
			if (!extraList.isEmpty()
					&& !builder.createReport(extraList, Collections.emptyMap()).hasError()) {
				old.deleteSessions(highestLocalId);
				oll.deleteElements(highestLocalId);
			}

			// Closing database
			db.beginTransaction2();
			db.close();
		}
	}

	/**
	 * Inserts the preferred sessions missing from the destined list at its start,
	 * keeping their order.
	 *
	 * @param destinedSessions sessions to complete
	 * @param preferredSessions sessions to add
	 */
	public static void mergeEvents(List<SessionRecord> destinedSessions, List<SessionRecord> preferredSessions) {
		SessionRecord session;
		// Inserting at index 0 while walking backwards keeps the preferred sessions in their
		// original order at the front.
		for (int i = preferredSessions.size() - 1; i >= 0; --i) {
			session = preferredSessions.get(i);
			// contains relies on SessionRecord equals.
			if (!destinedSessions.contains(session)) {
				destinedSessions.add(0, session);
			}
		}
	}

	/**
	 * Inserts the new tags missing from the existing list at its start, then removes,
	 * from the start, as many existing tags absent from the new list as were inserted.
	 *
	 * @param existingTags tags to complete
	 * @param newTags tags to add
	 */
	public static void mergeTags(List<Tag> existingTags, List<Tag> newTags) {
		Tag tagElement;
		// Counts the inserted tags; the same number of other tags is then removed, so the list
		// size stays the same.
		int highestIndexToKeep = 0;

		// Iterating from right to left, so the inserted tags keep their order
		for (int i = newTags.size() - 1; i >= 0; --i) {
			tagElement = newTags.get(i);
			if (!existingTags.contains(tagElement)) {
				existingTags.add(0, tagElement);
				++highestIndexToKeep;
			}
		}

		// Iterating from left to right, removing as many tags as were inserted
		Iterator<Tag> tags = existingTags.iterator();
		// Removes the oldest tags that are not new, starting from the front; new tags are never
		// removed. Example: 200 tags plus 3 inserted gives 203, and removing 3 brings it back to
		// 200.
		while (tags.hasNext() && highestIndexToKeep > 0) {
			tagElement = tags.next();
			if (!newTags.contains(tagElement)) {
				tags.remove();
				--highestIndexToKeep;
			}
		}
	}

	/**
	 * Enqueue messages into this intent service.
	 *
	 * @param context application or component context responsible for user interface.
	 * @param work holding intent with context data.
	 * @param jobId identifier about job or service.
	 */
	public static void enqueueSessionWork(Context context, Intent work, int jobId) {
		// Passes the work to JobIntentService.enqueueWork with this service class and the given job id.
		JobIntentService.enqueueWork(context, SessionService.class, jobId, work);
	}
}
