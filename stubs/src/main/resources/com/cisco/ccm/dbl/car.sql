-- Stand-in schema of the call-control server's reporting database, for the stand-in idbl (H2): a
-- report table and settings of this project's own, and the tables and system-table stand-ins that
-- the database commands read in either database.

create table callsummary (pkid varchar(36) primary key, calldate date, calls int, minutes int);
create table reportsetting (paramname varchar(50) primary key, paramvalue varchar(100));
create table typedberrors (enum int primary key, name varchar(100));
create table typetableinfo (tablename varchar(50) primary key);
create table sysprocbody (procid int, seqno int, datakey char(1), data varchar(256), primary key (procid, seqno, datakey));

create view systables as select lower(table_name) as tabname,
    cast(row_number() over (order by table_name) as int) as tabid
    from information_schema.tables where lower(table_schema) = 'public';
create view systriggers as select lower(trigger_name) as trigname,
    cast(row_number() over (order by trigger_name) as int) as trigid
    from information_schema.triggers;

insert into callsummary values ('cs-1', date '2024-01-01', 120, 480), ('cs-2', date '2024-01-02', 95, 310);
insert into reportsetting values ('KeepDays', '30'), ('ReportHour', '2');
insert into typedberrors values (23505, 'Unique index or primary key violation'), (42102, 'Table or view not found'),
    (42001, 'Syntax error in SQL statement'), (42122, 'Column not found'), (22001, 'Value too long for column');
insert into sysprocbody values (1, 1, 'T', 'create procedure purgecalls(days int);'),
    (1, 2, 'T', '  delete from callsummary where calldate < today - days;'), (1, 3, 'T', 'end procedure;');
insert into typetableinfo select tabname from systables where tabname not in ('systables', 'systriggers', 'sysprocbody');
