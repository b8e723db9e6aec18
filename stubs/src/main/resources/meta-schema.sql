-- Stand-in for the host platform: the metadata tables that the project's SQL reads, with only the columns it reads.
create table t_meta_bizcloud (fid varchar(36) primary key, fnumber varchar(50), fvisible char(1), fseq int);
create table t_meta_bizcloud_l (fid varchar(36), flocaleid varchar(10), fname varchar(100));
create table t_meta_bizapp (fid varchar(36) primary key, fmasterid varchar(36), fbizcloudid varchar(36), fdeploystatus char(1), fvisible char(1));
create table t_meta_entitydesign (fid varchar(36) primary key, fnumber varchar(100), finheritpath varchar(500), fmodeltype varchar(50), fistemplate char(1));
create table t_meta_bizunitrelform (fformid varchar(36), fbizappid varchar(36));
create table t_meta_mainentityinfo (fdentityid varchar(36));
