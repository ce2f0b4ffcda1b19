-- Stand-in call-control server's database, as far as the product's commands query it: its users
-- (tkuserprofile 1 = a user of the product, status 1 = active) and their administrator level in
-- each cluster of the product (clustername = the cluster's install time in milliseconds).
CREATE TABLE enduser (
    pkid VARCHAR(36) PRIMARY KEY,
    userid VARCHAR(128) NOT NULL UNIQUE,
    tkuserprofile INT NOT NULL,
    status INT NOT NULL
);
CREATE TABLE crsuserclusterspecific (
    fkenduser VARCHAR(36) NOT NULL REFERENCES enduser(pkid),
    clustername VARCHAR(64) NOT NULL,
    administratorlevel INT NOT NULL,
    PRIMARY KEY (fkenduser, clustername)
);
INSERT INTO enduser VALUES
    ('6f0c1a2e-0000-4000-8000-000000000001', 'appadmin', 1, 1),
    ('6f0c1a2e-0000-4000-8000-000000000002', 'supervisor1', 1, 1),
    ('6f0c1a2e-0000-4000-8000-000000000003', 'agent1', 1, 1),
    ('6f0c1a2e-0000-4000-8000-000000000004', 'agent2', 1, 1),
    ('6f0c1a2e-0000-4000-8000-000000000005', 'formeradmin', 1, 0);
INSERT INTO crsuserclusterspecific VALUES
    ('6f0c1a2e-0000-4000-8000-000000000002', '1700000000000', 10),
    ('6f0c1a2e-0000-4000-8000-000000000003', '1700000000000', 0),
    ('6f0c1a2e-0000-4000-8000-000000000005', '1700000000000', 10);
