-- Stand-in schema of the database server's own database (sysmaster), with a few rows: its
-- databases, sessions and their locks (session 52 has ended, its lock is left), storage spaces and
-- chunks, and settings. systables is the catalog: tables from tabid 100.
CREATE VIEW systables AS SELECT table_name AS tabname,
    CAST(99 + ROW_NUMBER() OVER (ORDER BY table_name) AS INT) AS tabid,
    CASE table_type WHEN 'BASE TABLE' THEN 'T' ELSE 'V' END AS tabtype
    FROM information_schema.tables WHERE table_schema = 'public';

CREATE TABLE sysdatabases (name VARCHAR(128), rowid INT, owner VARCHAR(32));
INSERT INTO sysdatabases VALUES ('sysmaster', 257, 'informix'), ('db_cra', 258, 'informix'),
    ('db_cra_repository', 259, 'informix');

CREATE TABLE syssessions (sid INT, username VARCHAR(32), pid INT, hostname VARCHAR(64), connected BIGINT,
    is_wlatch INT, is_wlock INT, is_wbuff INT, is_wckpt INT, is_wtrans INT, is_incrit INT);
INSERT INTO syssessions VALUES (12, 'informix', 2210, 'localhost', 1410307200, 0, 0, 0, 0, 0, 0),
    (31, 'uccxuser', 3305, 'localhost', 1410310800, 0, 1, 0, 0, 0, 0),
    (45, 'uccxcliuser', 4120, 'localhost', 1410314400, 0, 0, 0, 0, 1, 0);

CREATE TABLE syslocks (owner INT, tabname VARCHAR(128), rowidlk INT, type VARCHAR(4));
INSERT INTO syslocks VALUES (31, 'sysdatabases', 258, 'S'), (45, 'sysdatabases', 258, 'S'),
    (45, 'sysdatabases', 259, 'S'), (52, 'sysdatabases', 257, 'S');

CREATE TABLE sysdbspaces (dbsnum INT, name VARCHAR(128), pagesize INT, is_blobspace INT);
INSERT INTO sysdbspaces VALUES (1, 'rootdbs', 2048, 0), (2, 'datadbs', 2048, 0), (3, 'blobdbs', 2048, 1);

CREATE TABLE syschunks (chknum INT, dbsnum INT, "offset" INT, chksize DECIMAL(12), nfree DECIMAL(12), pagesize INT,
    fname VARCHAR(255));
INSERT INTO syschunks VALUES (1, 1, 0, 102400, 61440, 2048, '/usr/local/cm/db/informix/data/rootdbs'),
    (2, 2, 0, 512000, 384000, 2048, '/usr/local/cm/db/informix/data/datadbs'),
    (3, 3, 0, 51200, 51200, 2048, '/usr/local/cm/db/informix/data/blobdbs');

CREATE TABLE sysconfig (cf_name VARCHAR(64), cf_effective VARCHAR(255));
INSERT INTO sysconfig VALUES ('DUMPDIR', '/usr/local/cm/db/informix/log/dump'),
    ('MSGPATH', '/usr/local/cm/db/informix/log/online.log'), ('SERVERNUM', '1');
