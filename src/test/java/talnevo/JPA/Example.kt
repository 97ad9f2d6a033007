/*
 * Persists two users, a channel with two rooms and two messages in one transaction, then reads the
 * channel back through a second EntityManager and prints its members, rooms and each room's
 * messages.
 */
package talnevo.JPA

import javax.persistence.Persistence
import talnevo.JPA.entities.*

fun main() {
    val factory = Persistence.createEntityManagerFactory("backend")
    val ann = User(username = "ann", password = "secret", apikey = "key-ann")
    val bob = User(username = "bob", password = "hidden", apikey = null)
    val channel = Channel(link = "/general", name = "General")
    val lobby = Room("lobby", 0, channel)
    // Rooms take their channel in the constructor, but the channel's own list is set here too, so
    // both sides agree before persisting.
    channel.rooms = listOf(lobby, Room("news", 1, channel))
    channel.users = setOf(ann, bob)
    var em = factory.createEntityManager()
    em.transaction.begin()
    listOf(ann, bob, channel, Message("Hello, Bob", lobby, ann), Message("Hi, Ann", lobby, bob)).forEach(em::persist)
    em.transaction.commit()
    em.close()

    // A fresh EntityManager starts with an empty persistence context, so find does not hand back
    // the in-memory channel object.
    em = factory.createEntityManager()
    val found = em.find(Channel::class.java, channel.id)
    println("$found members=${found.users} rooms=${found.rooms}")
    // Walked before em.close(), while the found entities are still attached to an open
    // EntityManager.
    found.rooms.forEach { room -> room.messages.forEach { println("${room.name} ${it.user.username}: ${it.content}") } }
    em.close()
    factory.close()
}
