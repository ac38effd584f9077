-- The app's database. tools/android-prep.sh builds it into target/assets/sokrates.sqlite,
-- which DatabaseHelper copies on the first start.

CREATE TABLE data (ID INTEGER PRIMARY KEY, USERID INTEGER, NNAME TEXT, VNAME TEXT, NICKNAME TEXT, EMAIL TEXT,
  TAGB TEXT, TAGE TEXT, LEVEL INTEGER, TAGE_VORLAGE INTEGER, KOP INTEGER, HINT INTEGER, AFF INTEGER,
  SESSIONID INTEGER, LOUD REAL, BADGEDATE TEXT, ENTERING INTEGER, B1 INTEGER, B2 INTEGER, B3 INTEGER,
  B4 INTEGER, B5 INTEGER, B6 INTEGER, B7 INTEGER, B8 INTEGER, STORNO INTEGER, VPNUMMER TEXT, CHGDATE TEXT);
CREATE TABLE working (ID INTEGER PRIMARY KEY, SID INTEGER, TITEL TEXT, PIC TEXT, SMPIC TEXT, AUDIO TEXT,
  [DESC] TEXT, LANG TEXT, AKTIV INTEGER, DIR TEXT, STEXT TEXT, DONE INTEGER);
CREATE TABLE lib (ID INTEGER PRIMARY KEY, GROUPID INTEGER, SESSIONID INTEGER, TYP INTEGER, HEAD TEXT,
  [DESC] TEXT, DEKLAR TEXT, LIBIMAGE TEXT, TITEL TEXT, KURS TEXT, KURSIV TEXT, LEVEL TEXT, LVL INTEGER,
  DIR TEXT, SORT INTEGER, AKTIV INTEGER);
CREATE TABLE melodie (ID INTEGER PRIMARY KEY, TITEL TEXT, SOUND TEXT, PIC TEXT, MP3 TEXT, AKTIV INTEGER, TYP INTEGER);
CREATE TABLE einleitung (ID INTEGER PRIMARY KEY, LANG INTEGER, IST INTEGER, DONE INTEGER);
CREATE TABLE sammelid (ID INTEGER PRIMARY KEY, SID INTEGER);
CREATE TABLE sessions (ID INTEGER PRIMARY KEY, LIBID INTEGER, SNAME TEXT, LESSONS INTEGER, PIC TEXT, DEF TEXT,
  CREDAT TEXT, CHGDATE TEXT, AKTIV INTEGER);
CREATE TABLE favoriten (ID INTEGER PRIMARY KEY, WID INTEGER, TYP INTEGER);
CREATE TABLE playlist (ID INTEGER PRIMARY KEY, TITEL TEXT, PIC TEXT, SMPIC TEXT, ANZ INTEGER, LANG INTEGER,
  MELID INTEGER, LOUD REAL, PLAYID INTEGER, SEEK INTEGER, SPEECH REAL, SESSIONID INTEGER);
CREATE TABLE playitems (ID INTEGER PRIMARY KEY, PID INTEGER, WID INTEGER, LABEL TEXT, SORT INTEGER, TYP INTEGER);
CREATE TABLE trackdata (ID INTEGER PRIMARY KEY, TRACKDATE TEXT, TRACKZEIT TEXT, UHRZEIT TEXT, ENDDATE TEXT,
  ENDZEIT TEXT, ENDUHRZEIT TEXT, PID INTEGER, WID INTEGER, LANG TEXT, ACTLANG TEXT, DONE INTEGER, SENT INTEGER,
  SID INTEGER, WEEKDONE INTEGER);
CREATE TABLE events (ID INTEGER PRIMARY KEY, EVDATE TEXT, EVVON REAL, EVBIS REAL, EVTYPE INTEGER, EVTEXT TEXT,
  EVREPEAT INTEGER, EVREPID INTEGER, PID INTEGER, WID INTEGER, CHGDATE TEXT, SAMMELID INTEGER, EVREPWEEK TEXT,
  IDENTIFIER TEXT);
CREATE TABLE eventday (ID INTEGER PRIMARY KEY, DAY INTEGER);
CREATE TABLE messages (ID INTEGER PRIMARY KEY, TIMEKEY TEXT, DONE INTEGER, SAMMELID INTEGER);

-- No user yet: USERID 0, CHGDATE "0000-00-00".
INSERT INTO data VALUES (1, 0, '', '', '', '', '06:00', '22:00', 0, 0, 0, 0, 0, 0, 0.3, '', 0,
  0, 0, 0, 0, 0, 0, 0, 0, 0, '', '0000-00-00');
INSERT INTO sammelid VALUES (1, 0);

-- Library: two sections (TYP 1), their sessions (TYP 2), the intro (51) and the coaching (50).
INSERT INTO lib VALUES (1, 1, 0, 1, 'Mentale Stärke', 'Sessions für Fokus und Selbstvertrauen', '', 'sbvertrauen', '', '', '', '', 0, '', 1, 1);
INSERT INTO lib VALUES (2, 2, 0, 1, 'Gesundheit', 'Sessions für Ruhe und Schlaf', '', 'gs', '', '', '', '', 0, '', 2, 1);
INSERT INTO lib VALUES (3, 1, 1, 2, 'Selbstvertrauen', 'Stärke dein Vertrauen in dich', 'Level 1', 'sbvertrauen', 'Selbstvertrauen', 'Kurs', '', 'Level 1', 1, 'sb', 1, 1);
INSERT INTO lib VALUES (4, 1, 2, 2, 'Fokus', 'Konzentriert bei der Sache', 'Level 2', 'zeitm', 'Fokus', 'Kurs', '', 'Level 2', 2, 'fo', 2, 1);
INSERT INTO lib VALUES (5, 2, 3, 2, 'Tiefer Schlaf', 'Entspannt einschlafen', 'Level 1', 'sh1', 'Tiefer Schlaf', 'Kurs', '', 'Level 1', 1, 'sl', 1, 1);
INSERT INTO lib VALUES (6, -1, 51, 3, 'Das 7x7x7 Erfolgssystem', 'Einführung', '', '_0tage', 'Einführung', '', '', 'Level 0', 0, 'in', 1, 0);
INSERT INTO lib VALUES (7, -1, 50, 3, '30 Tage Coaching', 'Jeden Tag ein Schritt', '', 'coach', '30 Tage Coaching', '', '', 'Level 0', 0, 'co', 1, 0);

INSERT INTO working VALUES (1, 1, 'Vertrauen finden', 'sbvertrauen', 'sb', 'sb01.mp3', 'Einstieg', '12 min', 0, 'sb', 'Vertrauen finden', 0);
INSERT INTO working VALUES (2, 1, 'Vertrauen stärken', 'sbwert', 'sb', 'sb02.mp3', 'Vertiefung', '15 min', 0, 'sb', 'Vertrauen stärken', 0);
INSERT INTO working VALUES (3, 2, 'Klarer Kopf', 'zeitm', 'sb', 'fo01.mp3', 'Einstieg', '10 min', 0, 'fo', 'Klarer Kopf', 0);
INSERT INTO working VALUES (4, 2, 'Bei der Sache', 'spiel', 'sb', 'fo02.mp3', 'Vertiefung', '14 min', 0, 'fo', 'Bei der Sache', 0);
INSERT INTO working VALUES (5, 3, 'Zur Ruhe kommen', 'sh1', 'sb', 'sl01.mp3', 'Einstieg', '20 min', 0, 'sl', 'Zur Ruhe kommen', 0);
INSERT INTO working VALUES (6, 51, 'Willkommen', 'hallo', 'sb', 'in01.mp3', 'Einführung', '5 min', 0, 'in', 'Willkommen', 0);
INSERT INTO working VALUES (7, 51, 'So funktioniert es', 'hallo', 'sb', 'in02.mp3', 'Einführung', '6 min', 0, 'in', 'So funktioniert es', 0);
INSERT INTO working VALUES (8, 50, 'Tag 1', 'coach', 'sb', 'co01.mp3', 'Coaching', '8 min', 0, 'co', 'Tag 1: Ankommen', 0);
INSERT INTO working VALUES (9, 50, 'Tag 1 Abend', 'coach', 'sb', 'co02.mp3', 'Coaching', '8 min', 0, 'co', 'Tag 1: Abend', 0);
INSERT INTO working VALUES (10, 50, 'Tag 2', 'coach', 'sb', 'co03.mp3', 'Coaching', '8 min', 0, 'co', 'Tag 2: Dranbleiben', 0);
INSERT INTO working VALUES (11, 100, 'Akute Ruhe', 'sos', 'sb', 'sos01.mp3', 'Erste Hilfe', '3 min', 0, 'sos', 'Wenn es eng wird', 0);
INSERT INTO working VALUES (12, 100, 'Atem holen', 'sostalk', 'sb', 'sos02.mp3', 'Erste Hilfe', '4 min', 0, 'sos', 'Ein ruhiger Atem', 0);

-- Background sounds: 1 Diverse, 5 Piano, 2/3/4 Frequenz, 6 Natur.
INSERT INTO melodie VALUES (1, 'Piano 1', 'pia1_v', 'musik', 'piano1.mp3', 1, 5);
INSERT INTO melodie VALUES (2, 'Piano 2', 'pia2_v', 'musik', 'piano2.mp3', 0, 5);
INSERT INTO melodie VALUES (3, 'Ambient 1', 'al01_v', 'musik', 'ambient1.mp3', 0, 1);
INSERT INTO melodie VALUES (4, 'Solfeggio 396 Hz', 'sol1_v', 'sol', 'sol396.mp3', 0, 2);
INSERT INTO melodie VALUES (5, 'Solfeggio 528 Hz', 'sol2_v', 'sol', 'sol528.mp3', 0, 3);
INSERT INTO melodie VALUES (6, 'Binaural Alpha', 'bin1_v', 'sol', 'alpha.mp3', 0, 4);
INSERT INTO melodie VALUES (7, 'Regen', 'fre1_v', 'musik', 'regen.mp3', 0, 6);
