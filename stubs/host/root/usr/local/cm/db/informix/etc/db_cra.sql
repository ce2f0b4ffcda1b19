-- Stand-in schema of the product's configuration and reporting database (db_cra), with a few rows:
-- the tables the plug-in's commands read. systables is the catalog: user tables from tabid 100.
CREATE VIEW systables AS SELECT table_name AS tabname,
    CAST(99 + ROW_NUMBER() OVER (ORDER BY table_name) AS INT) AS tabid,
    CASE table_type WHEN 'BASE TABLE' THEN 'T' ELSE 'V' END AS tabtype
    FROM information_schema.tables WHERE table_schema = 'public';

-- Configuration: each change adds a row and leaves the earlier one inactive.
CREATE TABLE crsapplication (recordid INT PRIMARY KEY, applicationid INT, name VARCHAR(64), privatedata BINARY LARGE OBJECT, active CHAR(1));
CREATE TABLE crstrigger (recordid INT PRIMARY KEY, triggername VARCHAR(64), applicationid INT, privatedata BINARY LARGE OBJECT, active CHAR(1));
CREATE TABLE crsgroup (recordid INT PRIMARY KEY, groupid INT, name VARCHAR(64), privatedata BINARY LARGE OBJECT, active CHAR(1));
CREATE TABLE crsuser (resourceid INT PRIMARY KEY, resourceloginid VARCHAR(64), privatedata BINARY LARGE OBJECT, active CHAR(1));
CREATE TABLE spokenname (recordid INT PRIMARY KEY, resourceloginid VARCHAR(64), privatedata BINARY LARGE OBJECT, active CHAR(1));
CREATE TABLE campaign (recordid INT PRIMARY KEY, campaignid INT, name VARCHAR(64), privatedata BINARY LARGE OBJECT, active CHAR(1));
CREATE TABLE systemconfig (recordid INT PRIMARY KEY, classname VARCHAR(128), privatedata BINARY LARGE OBJECT, active CHAR(1));

INSERT INTO crsapplication VALUES (1, 1, 'main menu', STRINGTOUTF8('script=menu.aef'), 'f'),
    (2, 1, 'main menu', STRINGTOUTF8('script=menu2.aef'), 't');
INSERT INTO crstrigger VALUES (1, '1000', 1, STRINGTOUTF8('application=1'), 't');
INSERT INTO crsgroup VALUES (1, 1, 'sales', STRINGTOUTF8('skills=sales'), 't');
INSERT INTO crsuser VALUES (1, 'agent1', STRINGTOUTF8('extension=2001'), 't'), (2, 'agent2', STRINGTOUTF8('extension=2002'), 't');
INSERT INTO spokenname VALUES (1, 'agent1', STRINGTOUTF8('agent1.wav'), 't');
INSERT INTO campaign VALUES (1, 1, 'spring', STRINGTOUTF8('dialer=preview'), 't');
INSERT INTO systemconfig VALUES (1, 'ClusterSpecificConfig', STRINGTOUTF8('nodes=1'), 't');

-- Reporting: the calls, the application runs and the applications' groups.
CREATE TABLE activecall (sessionid BIGINT, nodeid INT, applicationname VARCHAR(64), starttime TIMESTAMP, endtime TIMESTAMP);
CREATE TABLE appinstance (appinstanceid INT, applicationname VARCHAR(64), groupid INT, starttime TIMESTAMP);
CREATE TABLE appinstancegroup (groupid INT, name VARCHAR(64));

INSERT INTO activecall VALUES (101, 1, 'main menu', TIMESTAMP '2014-09-10 00:30:00', TIMESTAMP '2014-09-10 00:34:10'),
    (102, 1, 'main menu', TIMESTAMP '2014-10-01 09:15:00', TIMESTAMP '2014-10-01 09:17:45'),
    (103, 1, 'main menu', TIMESTAMP '2014-11-21 08:00:00', TIMESTAMP '2014-11-21 08:02:00');
INSERT INTO appinstance VALUES (1, 'main menu', 1, TIMESTAMP '2014-09-01 00:00:00'),
    (2, 'main menu', 1, TIMESTAMP '2014-10-01 00:00:00');
INSERT INTO appinstancegroup VALUES (1, 'inbound');
