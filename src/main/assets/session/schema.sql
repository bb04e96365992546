CREATE TABLE IF NOT EXISTS ReportSession (
    primary_id INTEGER PRIMARY KEY AUTOINCREMENT,
    s_start INTEGER,
    s_end INTEGER,
    s_data TEXT
);
CREATE TABLE IF NOT EXISTS ReportElement (
    primary_id INTEGER PRIMARY KEY AUTOINCREMENT,
    s_id INTEGER,
    r_start INTEGER,
    r_type TEXT,
    r_key TEXT,
    r_value TEXT,
    r_info TEXT
);
