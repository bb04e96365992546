package app.net.task;

import org.slf4j.LoggerFactory;

import app.task.queue.ConsumingTask;
import app.vvm.error.ServiceException;
import app.greeting.sound.ResultListener;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.atomic.AtomicBoolean;

/* ===========================================================================
  Tâche de requête : notifie le listener du résultat ou de l'erreur, et ferme
  flux et connexion à l'annulation.
=========================================================================== */
public abstract class RequestTask extends ConsumingTask
{
    // ===== Public Properties ======================================================
    /**
     * Listener en cas de succès ou d'échec de l'opération.
     */
    public ResultListener listener = null;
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
    /**
     * Passe à vrai à l'annulation : le listener n'est alors plus notifié.
     */
    public AtomicBoolean cancelled = new AtomicBoolean(false);

    static {
        // Registers the class with g.a.c_2 when it is first loaded.
        LoggerFactory.getLogger(RequestTask.class);
    }

    // ===== Constructor Instances ==================================================
    public RequestTask(ResultListener listener, Object... args)
    {
        super(RequestTask.class.getSimpleName());

        this.listener = listener;
        this.args = args;
    }

    // ===== Overrides ==============================================================
    @Override
    public void onError(Throwable t)
    {
        super.onError(t);

        // A throwable that is not a ServiceException reaches the listener as null.
        ServiceException ex = t instanceof ServiceException ? (ServiceException) t : null;

        // Once cancelled, the listener is never notified, on error or on success.
        if (listener != null && !cancelled.get()) {
            listener.onError(ex, args);
        }
    }

    @Override
    public void onComplete()
    {
        if (listener != null && !cancelled.get()) {
            listener.onSuccess(result, args);
        }
    }

    @Override
    public void cancel()
    {
        // The flag is set before the streams are closed, so the error that closing may cause is
        // not reported.
        cancelled.set(true);

        // Each close has its own try block, so one failure does not keep the others from closing.
        if (streams.output != null ) try{ streams.output.close();}catch (Exception ex) {}
        if (streams.input != null ) try{ streams.input.close();}catch (Exception ex) {}
        if (streams.connection != null) try{ streams.connection.disconnect();}catch (Exception ex) {}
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
         * Pas de représentation textuelle.
         */
        @Override
        public String toString()
        {
            // Returns null, not a string; callers that concatenate will see "null".
            return null;
        }
    }
}
