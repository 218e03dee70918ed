package com.selnotro.atwork.infrastructure.model.ibeacon

/** A found beacon under the name the beacon manager gives it. */
typealias IBeaconInfo = IbeaconDevice

/** The serial number read, under the name the beacon manager gives it. */
typealias ReadSnData = SnResult

/** A connected beacon's characteristics, under the name the beacon manager gives them. */
typealias SearchCharacteristicsData = CharacteristicUuids

/** A found beacon under the name the beacon plug-in gives it. */
typealias BeaconDevice = IbeaconDevice

/** A connected beacon's characteristics, under the name the beacon plug-in gives them. */
typealias CharacteristicsData = CharacteristicUuids

/** The serial number read, under the name the beacon plug-in gives it. */
typealias SnValueData = SnResult

/** How a write went, under the name the beacon plug-in gives it. */
typealias CommandResult = WriteResult
