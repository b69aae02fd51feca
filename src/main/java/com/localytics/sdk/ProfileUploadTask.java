/*
 * Merges every queued profile change in the task map into one JSON request and sends it to the
 * profiles host. Each map value is an `Object[]` of customer id, database name and one change
 * already encoded as JSON. The id and database are taken from the first entry only. On success
 * `upload` returns the highest task key sent; an empty map, a failed send or any thrown error
 * returns 0.
 */
package com.localytics.sdk;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

final class ProfileUploadTask extends UploadTask
{
  ProfileUploadTask(final Identity targetIdentity, final TreeMap<Integer, Object> tasks, final String endpoint)
  {
    super(targetIdentity, tasks, endpoint);
  }

  @Override
  final int upload()
  {
    try
    {
      if (!tasks.isEmpty())
      {
        final Iterator<Map.Entry<Integer, Object>> iterator = tasks.entrySet().iterator();
        final StringBuilder body = new StringBuilder();
        final String appKey = appKey();

        String id = null;
        Object[] task;

        while (iterator.hasNext())
        {
          task = (Object[]) iterator.next().getValue();

          // Runs only for the first task, which starts the body as
          // {"customer_id":…,"database":…,"changes":[ using the quoted id and database.
          if (body.length() == 0)
          {
            id = (String) task[0];
            body.append('{').append('"').append("customer_id\"").append(':').append(JSONObject.quote(id)).append(',').append('"').append("database\"").append(':').append(JSONObject.quote((String) task[1])).append(',').append('"').append("changes\"").append(':').append('[');
          }

          // The change string is appended without quoting, so it must already be valid JSON; with
          // changes A and B the body ends "changes":[A,B]}.
          body.append((String) task[2]);

          if (iterator.hasNext())
          {
            body.append(',');
          }
        }

        body.append("]}");

        // The id is URL-encoded into the path because it may hold characters that are not allowed
        // there.
        if (send(Http.PROFILE, String.format("https://%s/v1/apps/%s/profiles/%s", SdkSettings.profilesHost, appKey, URLEncoder.encode(id, "UTF-8")), body.toString(), 0))
        {
          // The `TreeMap` keeps its keys sorted, so `lastKey` is the largest key included in this
          // batch.
          return tasks.lastKey();
        }
      }
    }
    catch (final Throwable t)
    {

    }

    return 0;
  }
}
