package app.net.task;

import org.slf4j.LoggerFactory;

import app.error.ApiException;
import app.task.queue.ConsumingTask;
import app.greeting.sound.ActionCallback;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/* ===========================================================================
  Tâche de requête : notifie le listener du résultat ou de l'erreur, et ferme
  flux et connexion à l'annulation.
=========================================================================== */
public abstract class LegacyRequestTask extends ConsumingTask
{
    // ===== Public Properties ======================================================
    /**
     * Listener en cas de succès ou d'échec de l'opération.
     */
    public ActionCallback listener = null;

    /**
     * Arguments d'origine, renvoyés au listener.
     */
    public Object[] args = null;

    /**
     * Résultat de l'opération, transmis au listener en cas de succès.
     */
    public Object result = null;

    /**
     * Flux et connexion en cours, fermés à l'annulation.
     */
    public Streams streams = new Streams();

    static {
        // Registers the class with g.a.c_2 when it is first loaded.
        LoggerFactory.getLogger(LegacyRequestTask.class);
    }

    // ===== Constructor Instances ==================================================
    public LegacyRequestTask(ActionCallback listener, Object... args)
    {
        super(LegacyRequestTask.class.getSimpleName());

        this.listener = listener;
        this.args = args;
    }

    // ===== Overrides ==============================================================
    @Override
    public void onError(Throwable t)
    {
        super.onError(t);
        // Non-ApiException throwables are passed to onError2 as null.
        ApiException ex = t instanceof ApiException ? (ApiException) t : null;
        // There is no cancel flag, so the listener can still be called after cancel().
        if (listener != null) {
            listener.onError2(ex, args);
        }
    }

    @Override
    public void onComplete()
    {
        if (listener != null) {
            listener.onSuccess(result, args);
        }
    }

    @Override
    public void cancel()
    {
        // Closing the streams and then disconnecting unblocks pending I/O; each failure is
        // ignored.
        if (streams.output != null) try { streams.output.close(); } catch (Exception e) {}
        if (streams.input != null) try { streams.input.close(); } catch (Exception e) {}
        if (streams.connection != null ) try{ streams.connection.disconnect();} catch (Exception e) {}
    }

    // ===== Static Internal Classes ================================================
    /**
     * Flux et connexion de la requête en cours.
     */
    public static class Streams
    {
        // ===== Public Properties ==================================================
        /**
         * Flux d'entrée
         */
        public InputStream input;

        /**
         * Flux de sortie
         */
        public OutputStream output;

        /**
         * Connexion HTTP(S)
         */
        public HttpURLConnection connection;

        /**
         * Représentation textuelle vide.
         */
        @Override
        public String toString()
        {
            return "";
        }
    }
}
