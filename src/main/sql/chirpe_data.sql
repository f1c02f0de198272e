-- Sample event database, built into target/assets/chirpe_data.sqlite (copied by Classes/DataHandler.java).
-- Column names are declared in the case the code reads them with Cursor.getColumnIndex() (case-sensitive):
-- IsFavoriteonDevice with a small o, fpObject and Map in lower case, Handouts' ...Id.
-- Session.SessionID is not unique: every meeting the app adds is SessionID 0.
-- Booth has no clx/cly/crx/cry/offsetx/offsety, Title or DateAdded column (unqualified in joined queries).

CREATE TABLE Session (
	SessionID INTEGER,
	SessionNumber TEXT,
	Title TEXT,
	Description TEXT,
	RoomNumber TEXT,
	SessionDate TEXT,		-- "EEE, dd MMM yyyy"
	StartTime TEXT,			-- "hh:mm aa"
	EndTime TEXT,
	DateSortID INTEGER,
	TimeSortID INTEGER,
	IsFavorite INTEGER DEFAULT 0,
	IsFavoriteonDevice INTEGER DEFAULT 0,
	SavedNote TEXT,
	MapID INTEGER DEFAULT 0,
	SessionRoomX INTEGER DEFAULT 0,
	SessionRoomY INTEGER DEFAULT 0,
	SessionType TEXT
);

CREATE TABLE Booth (
	BoothID INTEGER,
	CoID INTEGER,
	MapItBoothID INTEGER,
	MapID INTEGER,
	ExhibitorName TEXT,
	BoothLabel TEXT,
	BoothLabels TEXT,
	ImageName TEXT,
	URL TEXT,
	Email TEXT,
	Phone TEXT,
	Profile TEXT,
	Brands TEXT,
	UpgradeLevel INTEGER DEFAULT 0,
	IsFavorite INTEGER DEFAULT 0,
	IsFavoriteonDevice INTEGER DEFAULT 0,
	IsVisited INTEGER DEFAULT 0,
	IsVisitedOnDevice INTEGER DEFAULT 0,
	SavedNote TEXT
);

-- Booth rectangles in map pixels: (clx, cly) upper left, (crx, cry) lower right.
CREATE TABLE fpObject (
	boothid INTEGER,
	mapid INTEGER,
	clx REAL,
	cly REAL,
	crx REAL,
	cry REAL,
	offsetx REAL,
	offsety REAL,
	boothlabel TEXT,
	fpconame TEXT
);

-- mapid N is drawn from drawable map<N>event<R.string.event_ID>.
CREATE TABLE Map (
	mapid INTEGER,
	mapname TEXT,
	mapw INTEGER,
	maph INTEGER,
	displayonps INTEGER,
	isdefault INTEGER,
	imagename TEXT
);

CREATE TABLE ExhibitorCategory (
	BoothID INTEGER,
	ProdCatID INTEGER,
	ProdCatName TEXT,
	SubProdCatID INTEGER,
	SubProdCatName TEXT
);

-- One row per (session, speaker); the speaker columns repeat unchanged on each of a speaker's rows.
CREATE TABLE SessionSpeaker (
	SessionID INTEGER,
	SessionTitle TEXT,
	RoomNumber TEXT,
	SpeakerID INTEGER,
	Prefix TEXT,
	FirstName TEXT,
	MiddleName TEXT,
	LastName TEXT,
	Suffix TEXT,
	Title TEXT,
	Company TEXT,
	Profile TEXT,
	ImageName TEXT
);

-- One row per (track, session).
CREATE TABLE Tracks (
	TrackID INTEGER,
	Title TEXT,
	SessionID INTEGER
);

CREATE TABLE Handouts (
	HandoutId INTEGER,
	SessionId INTEGER,
	SpeakerId INTEGER,
	HandoutTitle TEXT,
	HandoutURL TEXT
);

CREATE TABLE MediaLibrary (
	BoothID INTEGER,
	CoID INTEGER,
	ExternalAssetID TEXT,
	Title TEXT,
	DateAdded TEXT			-- "yyyy-MM-dd HH:mm:ss"
);

INSERT INTO Session (SessionID, SessionNumber, Title, Description, RoomNumber, SessionDate, StartTime, EndTime, DateSortID, TimeSortID, MapID, SessionRoomX, SessionRoomY) VALUES
	(101, 'K101', 'Opening Keynote: The Pocket-Sized Future', 'Where mobile computing goes next, and what it means for the apps we build this year.', 'Grand Ballroom', 'Tue, 14 Oct 2025', '09:00 AM', '10:00 AM', 1, 900, 2, 200, 150),
	(102, 'A201', 'Building Offline-First Android Apps', 'Caching, conflict resolution and background sync for apps that must work without a signal.', '201', 'Tue, 14 Oct 2025', '10:30 AM', '11:30 AM', 1, 1030, 2, 560, 150),
	(103, 'A202', 'SQLite Performance Tuning', 'Indexes, query plans and transactions: making an on-device database fast.', '202', 'Tue, 14 Oct 2025', '01:00 PM', '02:00 PM', 1, 1300, 0, 0, 0),
	(104, 'W301', 'Responsive Web Design Workshop', 'Hands-on workshop: fluid grids, flexible images and media queries.', '301', 'Tue, 14 Oct 2025', '03:00 PM', '04:30 PM', 1, 1500, 0, 0, 0),
	(105, 'A203', 'Push Notifications at Scale', 'Delivering millions of timely messages without draining the battery.', '201', 'Wed, 15 Oct 2025', '09:00 AM', '10:00 AM', 2, 900, 0, 0, 0),
	(106, 'X401', 'Accessibility for Web and Mobile', 'Screen readers, contrast and touch targets across browsers and devices.', '202', 'Wed, 15 Oct 2025', '11:00 AM', '12:00 PM', 2, 1100, 0, 0, 0),
	(107, 'K102', 'Closing Keynote: Lessons from the Field', 'Stories of shipping, failing and recovering, from ten years of mobile launches.', 'Grand Ballroom', 'Wed, 15 Oct 2025', '04:00 PM', '05:00 PM', 2, 1600, 2, 200, 150);

INSERT INTO Tracks (TrackID, Title, SessionID) VALUES
	(1, 'Android Development', 102),
	(1, 'Android Development', 103),
	(1, 'Android Development', 105),
	(1, 'Android Development', 106),
	(2, 'Web Development', 104),
	(2, 'Web Development', 106),
	(3, 'Keynotes', 101),
	(3, 'Keynotes', 107);

INSERT INTO SessionSpeaker (SessionID, SessionTitle, RoomNumber, SpeakerID, Prefix, FirstName, MiddleName, LastName, Suffix, Title, Company, Profile, ImageName) VALUES
	(101, 'Opening Keynote: The Pocket-Sized Future', 'Grand Ballroom', 201, 'Dr.', 'Amelia', 'J.', 'Okafor', 'PhD', 'Chief Technology Officer', 'Nimbus Labs', 'Amelia leads engineering at Nimbus Labs and has built mobile platforms for fifteen years.', 'http://www.sampleconference.example/images/speakers/okafor.png'),
	(107, 'Closing Keynote: Lessons from the Field', 'Grand Ballroom', 201, 'Dr.', 'Amelia', 'J.', 'Okafor', 'PhD', 'Chief Technology Officer', 'Nimbus Labs', 'Amelia leads engineering at Nimbus Labs and has built mobile platforms for fifteen years.', 'http://www.sampleconference.example/images/speakers/okafor.png'),
	(102, 'Building Offline-First Android Apps', '201', 202, 'Mr.', 'Lars', '', 'Bergstrom', '', 'Senior Android Engineer', 'Fjord Mobile', 'Lars writes sync engines and talks about them far too often.', 'http://www.sampleconference.example/images/speakers/bergstrom.png'),
	(105, 'Push Notifications at Scale', '201', 202, 'Mr.', 'Lars', '', 'Bergstrom', '', 'Senior Android Engineer', 'Fjord Mobile', 'Lars writes sync engines and talks about them far too often.', 'http://www.sampleconference.example/images/speakers/bergstrom.png'),
	(106, 'Accessibility for Web and Mobile', '202', 202, 'Mr.', 'Lars', '', 'Bergstrom', '', 'Senior Android Engineer', 'Fjord Mobile', 'Lars writes sync engines and talks about them far too often.', 'http://www.sampleconference.example/images/speakers/bergstrom.png'),
	(103, 'SQLite Performance Tuning', '202', 203, 'Ms.', 'Priya', '', 'Raman', '', 'Database Architect', 'Quillstone Data', 'Priya designs storage engines and teaches query tuning.', 'http://www.sampleconference.example/images/speakers/raman.png'),
	(104, 'Responsive Web Design Workshop', '301', 204, 'Mr.', 'Diego', '', 'Alvarez', 'Jr.', 'Front-End Lead', 'Pixelwright Studio', 'Diego builds design systems for the web.', 'http://www.sampleconference.example/images/speakers/alvarez.png'),
	(106, 'Accessibility for Web and Mobile', '202', 204, 'Mr.', 'Diego', '', 'Alvarez', 'Jr.', 'Front-End Lead', 'Pixelwright Studio', 'Diego builds design systems for the web.', 'http://www.sampleconference.example/images/speakers/alvarez.png');

INSERT INTO Handouts (HandoutId, SessionId, SpeakerId, HandoutTitle, HandoutURL) VALUES
	(1, 102, 202, 'Offline-First Slides', 'http://www.sampleconference.example/handouts/offline-first-slides.pdf');

INSERT INTO Map (mapid, mapname, mapw, maph, displayonps, isdefault, imagename) VALUES
	(1, 'Exhibit Hall', 1000, 700, 0, 1, 'map1event1000.png'),
	(2, 'Meeting Rooms', 800, 600, 0, 0, 'map2event1000.png');

INSERT INTO Booth (BoothID, CoID, MapItBoothID, MapID, ExhibitorName, BoothLabel, BoothLabels, ImageName, URL, Email, Phone, Profile, Brands, UpgradeLevel) VALUES
	(301, 401, 301, 1, 'Nimbus Labs', '101', '101', 'http://www.sampleconference.example/images/exhibitors/nimbus.png', 'http://www.nimbuslabs.example', 'info@nimbuslabs.example', '15555550101', 'Cloud <b>sync</b> and backup services for mobile teams.', 'NimbusSync, NimbusVault', 1),
	(302, 402, 302, 1, 'Fjord Mobile', '102', '102', 'http://www.sampleconference.example/images/exhibitors/fjord.png', 'http://www.fjordmobile.example', 'hello@fjordmobile.example', '15555550102', 'Automated testing on hundreds of real handsets.', 'FjordKit', 0),
	(303, 403, 303, 1, 'Quillstone Data', '201', '201', 'http://www.sampleconference.example/images/exhibitors/quillstone.png', 'http://www.quillstone.example', 'sales@quillstone.example', '15555550201', 'Embedded databases that replicate to the cloud.', 'QuillDB', 0),
	(304, 404, 304, 1, 'Pixelwright Studio', '202', '202', 'http://www.sampleconference.example/images/exhibitors/pixelwright.png', 'http://www.pixelwright.example', 'studio@pixelwright.example', '15555550202', 'Design tools and UI component kits for apps and sites.', 'Pixelwright UI', 0),
	(305, 405, 305, 2, 'Harborlight Analytics', 'M1', 'M1', 'http://www.sampleconference.example/images/exhibitors/harborlight.png', 'http://www.harborlight.example', 'contact@harborlight.example', '15555550301', 'Usage analytics and crash reports for mobile apps.', 'BeaconMetrics', 0);

INSERT INTO fpObject (boothid, mapid, clx, cly, crx, cry, offsetx, offsety, boothlabel, fpconame) VALUES
	(301, 1, 100, 100, 260, 220, 0, 0, '101', 'Nimbus Labs'),
	(302, 1, 300, 100, 460, 220, 0, 0, '102', 'Fjord Mobile'),
	(303, 1, 100, 400, 260, 520, 0, 0, '201', 'Quillstone Data'),
	(304, 1, 300, 400, 460, 520, 0, 0, '202', 'Pixelwright Studio'),
	(305, 2, 560, 380, 720, 500, 0, 0, 'M1', 'Harborlight Analytics');

INSERT INTO ExhibitorCategory (BoothID, ProdCatID, ProdCatName, SubProdCatID, SubProdCatName) VALUES
	(301, 1, 'Cloud Services', 11, 'Data Sync'),
	(303, 1, 'Cloud Services', 12, 'Databases'),
	(305, 1, 'Cloud Services', 13, 'Analytics'),
	(302, 2, 'Developer Tools', 21, 'Testing'),
	(304, 2, 'Developer Tools', 22, 'Design'),
	(301, 2, 'Developer Tools', 23, 'SDKs'),
	(305, 2, 'Developer Tools', 23, 'SDKs');

INSERT INTO MediaLibrary (BoothID, CoID, ExternalAssetID, Title, DateAdded) VALUES
	(301, 401, 'nimbus-sync-demo', 'NimbusSync Live Demo', '2025-09-02 10:15:00'),
	(301, 401, 'nimbus-vault-tour', 'NimbusVault Product Tour', '2025-08-20 14:30:00'),
	(303, 403, 'quilldb-benchmarks', 'QuillDB Benchmarks Explained', '2025-07-11 09:00:00');
