-- Schema of the voicemail database SFR_VVM.db, written from the SQL of the DAOs in app.data.storage.
CREATE TABLE IF NOT EXISTS VVMAccount (
    lineType TEXT,
    accountId TEXT,
    phoneNumber TEXT
);

CREATE TABLE IF NOT EXISTS Line (
    lineId TEXT PRIMARY KEY,
    type TEXT,
    customerPath TEXT,
    status TEXT,
    statusMessage TEXT,
    profileAccessMask INTEGER DEFAULT 0,
    availableGreetingMask INTEGER DEFAULT 0,
    greetingMax INTEGER DEFAULT 0,
    activeGreetingMax INTEGER DEFAULT 0,
    contactMaxPerGreeting INTEGER DEFAULT 0,
    lastGreetingsUpdateDate INTEGER DEFAULT 0,
    lastMessagesUpdateDate INTEGER DEFAULT 0,
    availableProducts TEXT
);

CREATE TABLE IF NOT EXISTS Caller (
    phone_number TEXT PRIMARY KEY,
    name TEXT,
    person_id INTEGER DEFAULT 0
);

CREATE TABLE IF NOT EXISTS Message (
    messageId TEXT PRIMARY KEY,
    lastUpdateTic INTEGER,
    lineId TEXT,
    callDate INTEGER DEFAULT 0,
    deleteDate INTEGER DEFAULT 0,
    caller TEXT,
    callerType TEXT,
    state TEXT,
    folder TEXT,
    recipient TEXT,
    recipientType TEXT,
    callee TEXT,
    calleeType TEXT,
    important INTEGER DEFAULT 0,
    remindDate INTEGER DEFAULT 0,
    note TEXT,
    length INTEGER DEFAULT 0,
    delivered INTEGER DEFAULT 0,
    format TEXT,
    urlMsg TEXT,
    flags INTEGER DEFAULT 0,
    downloadState INTEGER DEFAULT 0,
    downloadStartTime INTEGER DEFAULT 0
);

CREATE INDEX IF NOT EXISTS MessageLineIndex ON Message (lineId);

CREATE TABLE IF NOT EXISTS Greeting (
    lineId TEXT NOT NULL,
    greetingId INTEGER NOT NULL,
    lastUpdateTic INTEGER,
    label TEXT,
    greetingType INTEGER DEFAULT 4,
    isActive INTEGER DEFAULT 0,
    priority INTEGER DEFAULT 0,
    lastSoundUpdateDate INTEGER DEFAULT 0,
    soundId INTEGER DEFAULT 0,
    soundFetchDate INTEGER DEFAULT 0,
    md5sum TEXT,
    hasPlanning INTEGER DEFAULT 0,
    dayMask INTEGER DEFAULT 0,
    startDate INTEGER DEFAULT 0,
    endDate INTEGER DEFAULT 0,
    startTime INTEGER,
    endTime INTEGER,
    PRIMARY KEY (lineId, greetingId)
);

CREATE TABLE IF NOT EXISTS GreetingContact (
    contactId INTEGER DEFAULT 0,
    greetingId INTEGER NOT NULL,
    phones TEXT
);

CREATE INDEX IF NOT EXISTS GreetingContactGreetingIndex ON GreetingContact (greetingId);

CREATE TABLE IF NOT EXISTS Sound (
    lastUpdateTic INTEGER,
    phoneNumber TEXT NOT NULL,
    soundId INTEGER NOT NULL,
    trackId TEXT,
    trackName TEXT,
    artistName TEXT,
    soundDate INTEGER,
    type INTEGER,
    file TEXT,
    md5sum TEXT,
    PRIMARY KEY (phoneNumber, soundId)
);

CREATE TABLE IF NOT EXISTS Recommendation (
    lastUpdateTic INTEGER,
    phoneNumber TEXT,
    collectionId TEXT,
    collectionName TEXT,
    collectionDescription TEXT,
    trackId TEXT,
    trackName TEXT,
    primaryGenreName TEXT,
    trackViewUrl TEXT,
    artworkUrl TEXT,
    previewUrl TEXT,
    releaseDate TEXT,
    artistName TEXT
);

CREATE TABLE IF NOT EXISTS VoiceMail (
    lineNumber TEXT PRIMARY KEY,
    callNotificationState INTEGER DEFAULT 0,
    callScreeningState INTEGER DEFAULT 0,
    pushMailNotificationState TEXT,
    pushMailEmailAddress TEXT,
    missedCallState INTEGER DEFAULT 0,
    mediaBoxRecordState INTEGER DEFAULT 0,
    secretCodeState INTEGER DEFAULT 0,
    smsNotificationState INTEGER DEFAULT 0,
    smsIconNotificationState INTEGER DEFAULT 0,
    emailAddressToArchive TEXT,
    voiceMailStatus TEXT,
    quotaLeft INTEGER DEFAULT 0
);

CREATE TABLE IF NOT EXISTS MobileProfile (
    msisdn TEXT PRIMARY KEY,
    lastUpdateTic INTEGER,
    state TEXT,
    maxRulesNumber INTEGER DEFAULT 0,
    maxActiveRulesNumber INTEGER DEFAULT 0,
    maxContactsPerRule INTEGER DEFAULT 0
);

CREATE TABLE IF NOT EXISTS Routing (
    lineId TEXT NOT NULL,
    routingId TEXT NOT NULL,
    lastUpdateTic INTEGER,
    label TEXT,
    isActive INTEGER DEFAULT 0,
    forwardNumbers TEXT,
    redirectToAnswerPhone INTEGER DEFAULT 0,
    routingOnNoResponse INTEGER DEFAULT 0,
    hasContact INTEGER DEFAULT 0,
    hiddenNumbers INTEGER DEFAULT 0,
    whiteList INTEGER DEFAULT 1,
    hasPlanning INTEGER DEFAULT 0,
    dayMask INTEGER DEFAULT 0,
    startDate INTEGER DEFAULT 0,
    endDate INTEGER DEFAULT 0,
    startTime TEXT,
    endTime TEXT,
    PRIMARY KEY (lineId, routingId)
);

CREATE TABLE IF NOT EXISTS RoutingContact (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    lineId TEXT,
    routingId TEXT,
    lastName TEXT,
    msisdn TEXT
);
