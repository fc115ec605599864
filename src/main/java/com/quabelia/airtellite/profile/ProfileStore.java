/*
 * Keeps one player profile in memory, backed by player.json in the given directory, and refreshes
 * it from the server. requestProfile queues listeners while no real profile is held. loadProfile
 * first serves them from the file; fetchFromServer then builds the profile URL, fetches on the
 * executor and hands the result back through uiPoster. The fetch callback sets or merges the held
 * profile, rewrites the file and drains the queue. An AtomicBoolean keeps one fetch in flight, and
 * listeners queued meanwhile are drained by that fetch.
 */
package com.quabelia.airtellite.profile;

import com.quabelia.airtellite.Environment;
import com.quabelia.airtellite.api.ApiClient;
import com.quabelia.airtellite.api.UrlBuilder;
import com.quabelia.airtellite.device.UiPoster;

import okhttp3.HttpUrl;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileStore
{
    /**
     * Holds the listeners waiting for the next load; the list is cleared after each success or
     * failure notice.
     */
    private final List<ProfileLoadListener> pendingListeners;
    private final AtomicBoolean loading;
    private final File file;

    private Profile profile;

    public ProfileStore(final File storageDirectory)
    {
        file = new File(storageDirectory, "player.json");
        loading = new AtomicBoolean(false);
        pendingListeners = new LinkedList<ProfileLoadListener>();
    }

    public void requestProfile(final ProfileLoadListener listener,
            final ApiClient apiClient, final UiPoster uiPoster, final ExecutorService executor)
    {
        // A dummy profile counts as not loaded, so it triggers a reload instead of being handed
        // out.
        if(profile == null || profile.isDummyProfile())
        {
            pendingListeners.add(listener);

            // This runs even while a fetch is in flight; then only the file read happens here, and
            // the queued listener waits for the running fetch.
            loadProfile(apiClient, uiPoster, executor);
        }
        else
        {
            listener.onProfileLoaded(profile);
        }
    }

    public Profile getProfile()
    {
        return profile;
    }

    public void updateProfile(final Profile newProfile)
    {
        if(newProfile != null)
        {
            if(profile == null)
            {
                profile = newProfile;
            }
            else
            {
                // Merging keeps the same Profile object, so its update listeners fire and code
                // holding it sees the change; the merged result, not newProfile, is written.
                profile.mergeFrom(newProfile);

            }
            writeProfileFile(file, profile);
        }
    }

    private void notifyPendingListeners(final Profile profile)
    {
        for(ProfileLoadListener listener : pendingListeners)
        {
            listener.onProfileLoaded(profile);
        }

        // Listeners are removed only after every one has been called, in the order they were
        // added.
        pendingListeners.clear();
    }

    public void loadProfile(final ApiClient apiClient, final UiPoster uiPoster, final ExecutorService executor)
    {
        // Replaces the held profile with the file's copy. With no readable file it becomes null
        // until the fetch returns, and queued listeners keep waiting.
        profile = readProfileFile(file);
        if(profile != null)
        {
            notifyPendingListeners(profile);
        }

        // A fetch follows even after a cache hit, unless one is already running, so the file's
        // copy is refreshed by the server's.
        fetchFromServer(new ProfileLoadListener()
        {
            @Override
            public void onProfileLoaded(final Profile profile)
            {
                if(ProfileStore.this.profile == null)
                {
                    ProfileStore.this.profile = profile;
                }
                else
                {
                    ProfileStore.this.profile.mergeFrom(profile);
                }

                // The file takes the server's copy as sent, so the next start reads the server's
                // answer whole.
                writeProfileFile(file, profile);

                notifyPendingListeners(ProfileStore.this.profile);
            }

            @Override
            public void onLoadFailed()
            {
                // Only listeners still pending get the failure; those served from the cache
                // already have a profile. A listener that asks again is kept for the next fetch.
                List<ProfileLoadListener> failed = new LinkedList<ProfileLoadListener>(pendingListeners);
                pendingListeners.clear();
                for(ProfileLoadListener listener : failed)
                {
                    listener.onLoadFailed();
                }
            }
        }, apiClient, uiPoster, executor);
    }

    private Profile readProfileFile(File file)
    {
        Profile result = null;

        if(file.exists())
        {
            StringBuilder builder = new StringBuilder();
            InputStreamReader in = null;

            try
            {
                in = new InputStreamReader(new BufferedInputStream(new FileInputStream(file)), "UTF-8");

                int bytesRead;
                char[] buffer = new char[512];
                // Reads 512-char chunks until read returns -1; an I/O error stops the loop and
                // leaves the partial text for the parser.
                while((bytesRead = in.read(buffer, 0, buffer.length)) >= 0)
                {
                    builder.append(buffer, 0, bytesRead);
                }
            }
            catch(IOException ignored)
            {
            }
            finally
            {
                if(in != null)
                {
                    try
                    {
                        in.close();
                    }
                    catch(IOException ignored)
                    {

                    }
                }
            }

            try
            {
                // An empty or malformed file fails here and yields null, as a missing file does.
                JSONObject json = new JSONObject(builder.toString());
                result = new Profile(json);
            }
            catch(JSONException ignored)
            {
            }
        }

        return result;
    }

    private void writeProfileFile(File cacheFile, final Profile profile)
    {
        JSONObject data = profile.getJson();

        // Cleared only after the whole string is written; a failed close sets it again, so any
        // IOException leaves it true.
        boolean error = true;

        Writer out = null;

        try
        {
            out = new OutputStreamWriter(new BufferedOutputStream(new FileOutputStream(cacheFile)), "UTF-8");
            out.write(data.toString());

            error = false;
        }
        catch(IOException e)
        {
            error = true;
        }
        finally
        {
            if(out != null)
            {
                try
                {
                    out.close();
                }
                catch(IOException e)
                {
                    error = true;
                }
            }
        }

        if(error)
        {
            // Removing the failed file makes the next readProfileFile return null rather than
            // parse partial JSON.
            cacheFile.delete();
        }
    }

    private void fetchFromServer(final ProfileLoadListener listener,
            final ApiClient apiClient, final UiPoster uiPoster, final ExecutorService executor)
    {
        // A call while a fetch runs does nothing, and its listener is never called; loadProfile
        // relies on the queue, not that listener, to reach waiting callers.
        if(!loading.get())
        {
            loading.set(true);

            UrlBuilder urlBuilder = new UrlBuilder();

            urlBuilder
                .setHostname(Environment.current.getDataHost())
                .setPath(Environment.current.getProfilePath());

            apiClient.applyCommonParams(urlBuilder);

            final HttpUrl request = urlBuilder.build();
            // When build gives null, the failure is reported at once on the caller's thread.
            if(request != null)
            {
                executor.execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Network work runs on the executor; a null object counts as failure.
                        final JSONObject object = apiClient.fetchObject(request);

                        final Profile newProfile = (object == null) ? null : new Profile(object);

                        // Results are posted through uiPoster, so listener callbacks and the
                        // loading reset run there, not on the executor.
                        uiPoster.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Cleared before the listener runs, so a fetch started from inside
                                // that callback runs.
                                loading.set(false);
                                if(newProfile == null)
                                {
                                    listener.onLoadFailed();
                                }
                                else
                                {
                                    listener.onProfileLoaded(newProfile);
                                }
                            }
                        });
                    }
                });
            }
            else
            {
                loading.set(false);
                listener.onLoadFailed();
            }
        }
    }
}
