-- Part of both stand-in schemas (ccm.sql, car.sql) of the stand-in idbl: the tables of error names
-- and of the product's tables, and stand-ins of the database engine's system tables (systables,
-- systriggers as views of H2's own, sysprocbody as a table).

create table typedberrors (enum int primary key, name varchar(100));
create table typetableinfo (tablename varchar(50) primary key);
create table sysprocbody (procid int, seqno int, datakey char(1), data varchar(256), primary key (procid, seqno, datakey));

create view systables as select lower(table_name) as tabname,
    cast(row_number() over (order by table_name) as int) as tabid
    from information_schema.tables where lower(table_schema) = 'public';
create view systriggers as select lower(trigger_name) as trigname,
    cast(row_number() over (order by trigger_name) as int) as trigid
    from information_schema.triggers;

insert into typedberrors values (23505, 'Unique index or primary key violation'), (42102, 'Table or view not found'),
    (42001, 'Syntax error in SQL statement'), (42122, 'Column not found'), (22001, 'Value too long for column');

-- The database server's own tables that the commands name with the sysmaster: prefix, in the schema
-- sysmaster: its databases, its sessions (two of the database layer's dbuser sessions from this
-- machine, named as in /etc/hostname) and the locks they hold on the databases' rows.
create schema sysmaster;
create table sysmaster.sysdatabases (name varchar(128), rowid int);
create table sysmaster.syssessions (sid int, username varchar(32), hostname varchar(64));
create table sysmaster.syslocks (owner int, tabname varchar(128), rowidlk int);
insert into sysmaster.sysdatabases values ('sysmaster', 257), ('ccm', 258), ('car', 259);
insert into sysmaster.syssessions select 11, 'informix', 'localhost' union all select sid, 'dbuser',
    trim(both char(10) from file_read('/etc/hostname', null)) from system_range(21, 22) as r(sid);
insert into sysmaster.syslocks values (11, 'sysdatabases', 257), (21, 'sysdatabases', 258), (22, 'sysdatabases', 258),
    (22, 'sysdatabases', 259);
