-- Stand-in schema of the product's repository database (db_cra_repository): the documents and
-- prompts the applications use, with a few rows. systables is the catalog: user tables from tabid 100.
CREATE VIEW systables AS SELECT table_name AS tabname,
    CAST(99 + ROW_NUMBER() OVER (ORDER BY table_name) AS INT) AS tabid,
    CASE table_type WHEN 'BASE TABLE' THEN 'T' ELSE 'V' END AS tabtype
    FROM information_schema.tables WHERE table_schema = 'public';

CREATE TABLE documents (recordid INT PRIMARY KEY, path VARCHAR(255), payload BINARY LARGE OBJECT, lastmodified TIMESTAMP);
INSERT INTO documents VALUES (1, 'en_US/welcome.wav', STRINGTOUTF8('RIFF'), TIMESTAMP '2014-09-01 10:00:00'),
    (2, 'en_US/goodbye.wav', STRINGTOUTF8('RIFF'), TIMESTAMP '2014-09-01 10:05:00');
