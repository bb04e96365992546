package app.report.model;

import com.welvelia.android.sea.session.model.Tag;

import java.util.List;

import org.json.JSONObject;

/**
 * APi for utilities to parse JSON messages and handle their tags
 */
public interface TagParser
{
    /**
     * Turns raw message text into a JSON object before its tags are counted or attached.
     */
    JSONObject parseJson(String data);

    int countTags(JSONObject message);

    JSONObject attachTags(JSONObject message, List<Tag> tags);
}
