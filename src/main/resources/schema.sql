-- Tables and sequences of the source catalogue. Every statement may run again on a database
-- that already holds them.
CREATE SEQUENCE IF NOT EXISTS source_id_seq;
CREATE SEQUENCE IF NOT EXISTS sourcename_id_seq;
CREATE SEQUENCE IF NOT EXISTS type_id_seq;
CREATE SEQUENCE IF NOT EXISTS catalogue_id_seq;
CREATE SEQUENCE IF NOT EXISTS range_id_seq;
CREATE SEQUENCE IF NOT EXISTS measurement_id_seq;

CREATE TABLE IF NOT EXISTS sources (
    source_id           NUMBER(10) PRIMARY KEY,
    ra_deg              DOUBLE PRECISION,
    ra_deg_uncertainty  DOUBLE PRECISION,
    dec_deg             DOUBLE PRECISION,
    dec_deg_uncertainty DOUBLE PRECISION,
    update_user         VARCHAR2(100),
    update_date         DATE,
    update_comment      VARCHAR2(4000)
);

CREATE TABLE IF NOT EXISTS sourcename (
    id        NUMBER(10) PRIMARY KEY,
    source_id NUMBER(10) NOT NULL REFERENCES sources (source_id),
    name      VARCHAR2(200) NOT NULL
);

CREATE TABLE IF NOT EXISTS types (
    type_id   NUMBER(10) PRIMARY KEY,
    type_name VARCHAR2(200) NOT NULL
);

CREATE TABLE IF NOT EXISTS source_type (
    source_id NUMBER(10) NOT NULL REFERENCES sources (source_id),
    type_id   NUMBER(10) NOT NULL REFERENCES types (type_id),
    PRIMARY KEY (source_id, type_id)
);

CREATE TABLE IF NOT EXISTS catalogues (
    catalogue_id   NUMBER(10) PRIMARY KEY,
    catalogue_name VARCHAR2(200) NOT NULL
);

CREATE TABLE IF NOT EXISTS ranges (
    range_id      NUMBER(10) PRIMARY KEY,
    range_name    VARCHAR2(200) NOT NULL,
    frequency_min DOUBLE PRECISION,
    frequency_max DOUBLE PRECISION
);

CREATE TABLE IF NOT EXISTS measurements (
    measurement_id     NUMBER(10) PRIMARY KEY,
    source_id          NUMBER(10) NOT NULL REFERENCES sources (source_id),
    catalogue_id       NUMBER(10) REFERENCES catalogues (catalogue_id),
    ra                 DOUBLE PRECISION,
    ra_uncertainty     DOUBLE PRECISION,
    dec                DOUBLE PRECISION,
    dec_uncertainty    DOUBLE PRECISION,
    frequency          DOUBLE PRECISION,
    flux               DOUBLE PRECISION,
    flux_uncertainty   DOUBLE PRECISION,
    degree             DOUBLE PRECISION,
    degree_uncertainty DOUBLE PRECISION,
    angle              DOUBLE PRECISION,
    angle_uncertainty  DOUBLE PRECISION,
    extension          DOUBLE PRECISION,
    uvmin              DOUBLE PRECISION,
    uvmax              DOUBLE PRECISION,
    origin             VARCHAR2(200),
    date_observed      DATE,
    date_created       DATE DEFAULT sysdate,
    valid              NUMBER(1) DEFAULT 1,
    update_user        VARCHAR2(100),
    update_date        DATE,
    update_comment     VARCHAR2(4000)
);

CREATE TABLE IF NOT EXISTS source_band (
    id             NUMBER(10) PRIMARY KEY,
    source_id      NUMBER(10) NOT NULL REFERENCES sources (source_id),
    band_id        NUMBER(10) NOT NULL REFERENCES ranges (range_id),
    uvmin          DOUBLE PRECISION,
    uvmax          DOUBLE PRECISION,
    spectral_index DOUBLE PRECISION,
    update_user    VARCHAR2(100),
    update_date    DATE,
    update_comment VARCHAR2(4000)
);
