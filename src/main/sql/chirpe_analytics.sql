-- Empty analytics database, built into target/assets/chirpe_analytics.sqlite (copied by Classes/AnalyticsDataHandler.java).
-- LogID is assigned by SQLite: inserts never give it, a synced row is updated WHERE LogID=?.
CREATE TABLE Analytics (
	LogID INTEGER PRIMARY KEY AUTOINCREMENT,
	ActivityID INTEGER,
	Value TEXT,
	Referrer TEXT,
	BoothID INTEGER,
	CoID INTEGER,
	SessionID INTEGER,
	IsSynced INTEGER DEFAULT 0
);
