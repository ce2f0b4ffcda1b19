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
