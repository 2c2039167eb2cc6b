-- Creates the database and the user that src/main/resources/hibernate.cfg.xml connects with.
-- Run as MariaDB's root: sudo mariadb < setup.sql
CREATE DATABASE IF NOT EXISTS nacm CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'nacm'@'localhost' IDENTIFIED BY 'nacm';
CREATE USER IF NOT EXISTS 'nacm'@'127.0.0.1' IDENTIFIED BY 'nacm';
GRANT ALL PRIVILEGES ON nacm.* TO 'nacm'@'localhost';
GRANT ALL PRIVILEGES ON nacm.* TO 'nacm'@'127.0.0.1';
