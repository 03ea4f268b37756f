drop table if exists sys_user, sys_dict, goods, goods_archive;

create table sys_user (
    id serial primary key,
    username varchar(50) not null unique,
    password varchar(64) not null,
    role varchar(20) not null,
    login_time timestamp
);

create table sys_dict (
    id serial primary key,
    type varchar(50) not null,
    code varchar(50) not null,
    name varchar(100) not null,
    status int not null default 0
);

create table goods (
    id serial primary key,
    name varchar(100) not null,
    type varchar(50),
    price numeric(10, 2),
    stock int not null default 0,
    create_time timestamp not null default now(),
    update_time timestamp
);

create table goods_archive (
    goods_id int,
    name varchar(100),
    type varchar(50),
    price numeric(10, 2),
    stock int,
    create_time timestamp,
    update_time timestamp,
    archived_by varchar(50)
);
