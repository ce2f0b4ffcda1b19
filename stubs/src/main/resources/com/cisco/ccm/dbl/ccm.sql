-- Stand-in schema of the call-control server's main database, for the stand-in idbl (H2): the
-- tables that the commands' SQL names, with a few rows of this project's own; the stand-ins of the
-- database engine's system tables are in system.sql.

runscript from 'classpath:/com/cisco/ccm/dbl/system.sql';

create table routepartition (pkid varchar(36) primary key, name varchar(50));
create table routefilter (pkid varchar(36) primary key, clause varchar(200));
create table typepatternusage (enum int primary key, name varchar(50));
create table numplan (pkid varchar(36) primary key, dnorpattern varchar(50), fkroutepartition varchar(36),
    fkroutefilter varchar(36), tkpatternusage int);
create table typeproduct (enum int primary key, name varchar(50));
create table typemodel (enum int primary key, name varchar(50));
create table typedeviceprotocol (enum int primary key, name varchar(50));
create table typeuserlocale (enum int primary key, name varchar(50));
create table typeservice (enum int primary key, name varchar(50));
create table devicepool (pkid varchar(36) primary key, name varchar(50));
create table phonetemplate (pkid varchar(36) primary key, name varchar(50));
create table device (pkid varchar(36) primary key, name varchar(50), description varchar(100), tkclass int,
    tkproduct int, tkmodel int, fkdevicepool varchar(36), tkuserlocale int);
create table devicenumplanmap (pkid varchar(36) primary key, fkdevice varchar(36), fknumplan varchar(36));
create table pickupgroup (pkid varchar(36) primary key, name varchar(50), fknumplan_pickup varchar(36));
create table defaults (tkmodel int primary key, loadinformation varchar(50), tkdeviceprotocol int,
    fkdevicepool varchar(36), fkphonetemplate varchar(36));
create table mgcp (pkid varchar(36) primary key, domainname varchar(100), description varchar(100), tkproduct int);
create table commondeviceconfig (pkid varchar(36) primary key, name varchar(50), tkuserlocale int);
create table enduser (pkid varchar(36) primary key, firstname varchar(50), middlename varchar(50),
    lastname varchar(50), tkuserlocale int);
create table processnode (pkid varchar(36) primary key, name varchar(50), tknodeusage int);
create table processconfig (pkid varchar(36) primary key, paramname varchar(50), paramvalue varchar(100),
    tkservice int, fkprocessnode varchar(36));
create table componentversion (pkid varchar(36) primary key, installationcomponent varchar(50),
    softwarecomponent varchar(50), version varchar(30), fkprocessnode varchar(36));
create table applicationuser (pkid varchar(36) primary key, name varchar(50) unique);

insert into routepartition values ('rp-1', 'Internal'), ('rp-2', 'External');
insert into routefilter values ('rf-1', 'LOCAL-AREA-CODE EXISTS');
insert into typepatternusage values (2, 'Device'), (5, 'Route');
insert into typeproduct values (1, 'Desk Phone'), (2, 'Analog Gateway'), (3, 'Media Gateway');
insert into typemodel values (1, 'Desk Phone'), (2, 'Analog Gateway');
insert into typedeviceprotocol values (0, 'SCCP'), (1, 'SIP'), (2, 'MGCP');
insert into typeuserlocale values (1, 'English United States'), (2, 'French France');
insert into typeservice values (1, 'Call Manager'), (2, 'Database Layer Monitor');
insert into devicepool values ('dp-1', 'Default');
insert into phonetemplate values ('pt-1', 'Standard 4 Lines');
insert into device values ('dev-1', 'SEP000000000001', 'Front desk', 1, 1, 1, 'dp-1', 1),
    ('dev-2', 'AN000000000002', 'Fax gateway', 2, 2, 2, 'dp-1', 2);
insert into numplan values ('np-1', '1001', 'rp-1', null, 2), ('np-2', '9.@', 'rp-2', 'rf-1', 5),
    ('np-3', '8.XXXX', 'rp-1', null, 5);
insert into devicenumplanmap values ('dm-1', 'dev-1', 'np-1');
insert into pickupgroup values ('pg-1', 'Front office', 'np-1');
insert into defaults values (1, 'phone-load-1.0', 0, 'dp-1', 'pt-1'), (2, 'gateway-load-2.1', 2, 'dp-1', null);
insert into mgcp values ('mg-1', 'mgw1.example.com', 'Branch media gateway', 3);
insert into commondeviceconfig values ('cdc-1', 'Common settings', 1);
insert into enduser values ('eu-1', 'Ada', null, 'Lovelace', 1), ('eu-2', 'Alan', 'M', 'Turing', 2);
insert into processnode values ('00000000-1111-0000-0000-000000000000', '', null), ('pn-1', 'node1', 0);
insert into processconfig values ('pc-1', 'ClusterName', 'Cluster1', 1, '00000000-1111-0000-0000-000000000000'),
    ('pc-2', 'MaxCallDuration', '720', 1, 'pn-1'), ('pc-3', 'TraceLevel', 'Error', 2, 'pn-1');
insert into componentversion values ('cv-1', 'platform', 'cli', '10.5.2.10000-5', 'pn-1'),
    ('cv-2', 'platform', 'database', '10.5.2.10000-5', 'pn-1');
insert into applicationuser values ('06bae444-79f0-34bc-0b73-042e90ad941b', 'admin'), ('au-2', 'operator');
insert into sysprocbody values (1, 1, 'T', 'create procedure countdevices() returning int;'),
    (1, 2, 'T', '  -- counts the devices'), (1, 3, 'T', '  return (select count(*) from device);'),
    (1, 4, 'T', 'end procedure;');
insert into typetableinfo select tabname from systables where tabname not in ('systables', 'systriggers', 'sysprocbody');
