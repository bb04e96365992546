package com.welvelia.android.vvm.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.slf4j.LoggerFactory;

import java.io.File;

/**
 * Données complémentaires associées à un son récupéré sur le serveur ou pré-enregistré sur un poste.
 */
public abstract class SoundData implements Parcelable {

    public File file;

    static {
        LoggerFactory.getLogger(SoundData.class);
    }

    public SoundData() {
        super();
    }

    public SoundData(final Parcel pParcel) {
        super();

        String filename = pParcel.readString();
        // A null path gives a null file instead of File(null), which would throw.
        file = filename != null ? new File(filename) : null;
    }

    public void setFile(final File tpFile) {
        file = tpFile;
    }

    /**
     * Base rule: sounds match when both have the same non-null alias; pDeep is not used here.
     */
    public boolean isSameSound(SoundData pSoundData, boolean pDeep) {
        String aliasObj = pSoundData.getAlias();
        boolean lbRet = aliasObj != null && aliasObj.equals(getAlias());

        return lbRet;
    }

    // --- Implementation Parcelable + Creator

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel tpDest, int pnFlags) {
        tpDest.writeString(file != null ? file.getAbsolutePath() : null);
    }

    public abstract String getAlias();

    public abstract String getKey();

    public abstract int getType();

    public File getFile() {
        return file;
    }

    /**
     * Définit les données propres à un son par défaut (disponible en dur dans l'application).
     */
    public static class BuiltInSoundData extends SoundData {

        /**
         * Le mot-clé identifiant le son par défaut.
         */
        public final String key;

        public final String alias;

        public static final Parcelable.Creator<BuiltInSoundData> CREATOR = new Parcelable.Creator<SoundData.BuiltInSoundData>() {

            @Override
            public SoundData.BuiltInSoundData createFromParcel(final Parcel tpParcel) {
                return new SoundData.BuiltInSoundData(tpParcel);
            }

            public SoundData.BuiltInSoundData[] newArray(final int pnNb) {
                return new SoundData.BuiltInSoundData[pnNb];
            }
        };

        // --- Constructeurs

        /**
         * Crée des données relatives à un son par défaut identifié par le mot-clé tpKey.
         *
         * @param tpKey
         *            le mot-clé
         * @param tpAlias
         *            l'alias du son
         */

        public BuiltInSoundData(final String tpKey, final String tpAlias) {
            super();

            key = tpKey;
            alias = tpAlias;
        }

        /**
         * Reads the superclass's path first, then key and alias, matching writeToParcel.
         */
        public BuiltInSoundData(final Parcel tpParcel) {
            super(tpParcel);

            key = tpParcel.readString();
            alias = tpParcel.readString();
        }

        // --- Implementation Parcelable + Creator
        
        @Override
        public void writeToParcel(Parcel tpDest, int pnFlags) {
            super.writeToParcel(tpDest, pnFlags);
            tpDest.writeString(key);
            tpDest.writeString(alias);
        }
        
       
        @Override
        public int getType() {
            // Type codes: greeting 0, built-in 1, recorded 2.
            return 1;
        }

        @Override
        public String getAlias() {
            return alias;
        }

        public String getKey() {
            return key;
        }

        @Override
        public String toString() {
            return "";
        }

     
    }

    public static class GreetingSoundData extends SoundData {
        /**
         * Le mot-clé associé à un éventuel fichier son préenregistré à envoyer.
         */
        public String key = null;

        public String alias = null;

        public final long timestamp;

        public boolean selected = false;

        public final String greetingId;

        static {
            LoggerFactory.getLogger(SoundData.GreetingSoundData.class);
        }

        public static final Parcelable.Creator<GreetingSoundData> CREATOR = new Parcelable.Creator<SoundData.GreetingSoundData>() {

            @Override
            public SoundData.GreetingSoundData createFromParcel(final Parcel tpParcel) {
                return new SoundData.GreetingSoundData(tpParcel);
            }

            public SoundData.GreetingSoundData[] newArray(final int pnNb) {
                return new SoundData.GreetingSoundData[pnNb];
            }
        };

        // --- Constructeurs

        /**
         * Crée des données relatives à un message d'accueil (greeting) identifié par tpId et ajouté à l'instant
         * pnTime.
         *
         * @param tpId
         *            l'identifiant du greeting
         * @param pnTime
         *            la date en millisecondes de l'ajout du greeting
         */
        public GreetingSoundData(final String tpId, final long pnTime) {
            super();

            greetingId = tpId;
            timestamp = pnTime;
        }

        /**
         * Field order must match writeToParcel: path, key, alias, timestamp, greetingId, selected.
         */
        public GreetingSoundData(final Parcel tpParcel) {
            super(tpParcel);

            key = tpParcel.readString();
            alias = tpParcel.readString();
            timestamp = tpParcel.readLong();
            greetingId = tpParcel.readString();
            selected = tpParcel.readInt() != 0;
        }

        @Override
        public boolean isSameSound(SoundData pSoundData, boolean pDeep) {
            boolean lbVal = pSoundData instanceof GreetingSoundData;

            if (lbVal) {

                GreetingSoundData greetingObj = (GreetingSoundData) pSoundData;

                String keyObject = pSoundData.getKey();
                boolean lbKey = !pDeep || keyObject == null || keyObject.equals(key);

                boolean lbDate = timestamp != Long.MIN_VALUE  && timestamp == greetingObj.timestamp;

                lbVal = lbKey && (lbDate || super.isSameSound(pSoundData, pDeep));
            } else {
                lbVal = super.isSameSound(pSoundData, pDeep);
            }

            return lbVal;
        }

        // --- Implementation Parcelable + Creator

        @Override
        public void writeToParcel(Parcel tpDest, int pnFlags) {
            super.writeToParcel(tpDest, pnFlags);
            tpDest.writeString(key);
            tpDest.writeString(alias);
            tpDest.writeLong(timestamp);
            tpDest.writeString(greetingId);
            tpDest.writeInt(selected ? 1 : 0);
        }
        
        @Override
        public int getType() {
            return 0;
        }

        @Override
        public String getAlias() {
            return alias;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getKey() {
            return key;
        }

        /** @param key the key to set */
        public void setKey(String key) {
            this.key = key;
        }

        /** @param alias the alias to set */
        public void setAlias(String alias) {
            this.alias = alias;
        }

        @Override
        public String toString() {
            return "";
        }
    }

    /**
     * Définit les données propres à un son pré-enregistré (disponible dans le répertoire sons de l'application).
     */
    public static class RecordedSoundData extends SoundData {

        public static final Parcelable.Creator<RecordedSoundData> CREATOR = new Parcelable.Creator<SoundData.RecordedSoundData>() {

            @Override
            public SoundData.RecordedSoundData createFromParcel(final Parcel tpParcel) {
                return new SoundData.RecordedSoundData(tpParcel);
            }

            public SoundData.RecordedSoundData[] newArray(final int pnNb) {
                return new SoundData.RecordedSoundData[pnNb];
            }
        };

        // --- Constructeurs

        /**
         * Crée des données relatives à un son préenregistré originaire du fichier pkFile.
         *
         * @param pkFile
         *            le fichier audio enregistré sur le poste
         */
        public RecordedSoundData(final File pkFile) {
            super();

            file = pkFile;
        }

        public RecordedSoundData(final Parcel tpParcel) {
            super(tpParcel);
        }

        // --- Implementation Parcelable + Creator

        @Override
        public void writeToParcel(Parcel tpDest, int pnFlags) {
            super.writeToParcel(tpDest, pnFlags);
        }

        
        @Override
        public int getType() {
            return 2;
        }

        @Override
        public String getAlias() {
            return null;
        }

        @Override
        public String getKey() {
            return null;
        }

        @Override
        public String toString() {
            return "";
        }

     
    }
}
