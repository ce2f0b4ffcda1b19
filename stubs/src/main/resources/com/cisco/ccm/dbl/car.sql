-- Stand-in schema of the call-control server's reporting database, for the stand-in idbl (H2): a
-- report table and settings of this project's own; the tables that the database commands read in
-- either database are in system.sql.

runscript from 'classpath:/com/cisco/ccm/dbl/system.sql';

create table callsummary (pkid varchar(36) primary key, calldate date, calls int, minutes int);
create table reportsetting (paramname varchar(50) primary key, paramvalue varchar(100));

insert into callsummary values ('cs-1', date '2024-01-01', 120, 480), ('cs-2', date '2024-01-02', 95, 310);
insert into reportsetting values ('KeepDays', '30'), ('ReportHour', '2');
insert into sysprocbody values (1, 1, 'T', 'create procedure purgecalls(days int);'),
    (1, 2, 'T', '  delete from callsummary where calldate < today - days;'), (1, 3, 'T', 'end procedure;');
insert into typetableinfo select tabname from systables where tabname not in ('systables', 'systriggers', 'sysprocbody');
